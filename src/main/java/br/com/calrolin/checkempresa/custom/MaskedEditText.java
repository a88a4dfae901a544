/*
 * Reformats the text after each change: whatever Constants.ITEMS_REPLACE matches is stripped, and
 * the remaining characters are laid over the mask read from the layout attribute. The view
 * registers itself as its own TextWatcher in the constructor, and only afterTextChanged does any
 * work.
 */
package br.com.calrolin.checkempresa.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import br.com.calrolin.checkempresa.R;
import br.com.calrolin.checkempresa.util.Constants;

/**
 * EditText that lays the typed digits over its mask (attribute mask, '#' for a digit): the marks
 * between the digits are put in as the digits come, and digits past the mask are dropped.
 */
public class MaskedEditText extends EditText implements TextWatcher {

    private String mascara;
    /**
     * Set while the field is being rewritten, because s.replace fires afterTextChanged again;
     * without it that call would recurse.
     */
    private boolean atualizando;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray atributos = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        mascara = atributos.getString(R.styleable.MaskedEditText_mask);
        atributos.recycle();
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (atualizando || mascara == null) {
            return;
        }
        String digitos = s.toString().replaceAll(Constants.ITEMS_REPLACE, "");
        StringBuilder mascarado = new StringBuilder();
        // Stops when either the mask or the input runs out, so no marks are added after the last
        // character: with mask "##.###", "123" gives "12.3" and "12345" gives "12.345".
        for (int i = 0, d = 0; i < mascara.length() && d < digitos.length(); i++) {
            mascarado.append(mascara.charAt(i) == '#' ? digitos.charAt(d++) : mascara.charAt(i));
        }
        if (!mascarado.toString().equals(s.toString())) {
            atualizando = true;
            s.replace(0, s.length(), mascarado);
            setSelection(s.length());
            atualizando = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
