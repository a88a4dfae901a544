package br.com.calrolin.checkempresa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
