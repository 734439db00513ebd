package com.example.unitoappapimodule;

public final class R {
    private R() {
    }
}
