/*
 * Stand-in for HoloEverywhere's Activity (the served 1.6.8 lacks what the app calls and needs a
 * support library that no registry serves): ActionBarSherlock's SherlockFragmentActivity, whose
 * menu API TelaPesquisa uses, under HoloEverywhere's name.
 */
package org.holoeverywhere.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class Activity extends SherlockFragmentActivity {
}
