package com.norlenix.ebook.b201209060001;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
