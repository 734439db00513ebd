package com.bin.david.form.data.column;

import com.bin.david.form.data.format.IFormat;

/** A table column; its format, when set, gives the text of each value. */
public class Column<T> {
    private IFormat<T> format;

    public IFormat<T> getFormat() {
        return format;
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }
}
