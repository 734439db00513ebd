/*
 * Counts how many distinct non-empty strings a column's values render to, formatting each value
 * with the column's format when one is set and with toString otherwise. count adds to a running
 * total and a set of seen strings, and clearCount empties both before a new pass.
 */
package com.bin.david.form.data.format.count;

import android.text.TextUtils;

import com.bin.david.form.data.column.Column;

import java.util.HashSet;
import java.util.Set;

public class StringCountFormat<T> implements ICountFormat<T, Integer> {
    private int count;
    private Column<T> mColumn;
    private Set<String> valueSet;

    public StringCountFormat(Column<T> column) {
        this.mColumn = column;
        this.valueSet = new HashSet<>();
    }

    @Override // com.bin.david.form.data.format.count.ICountFormat
    public void count(T t) {
        String format;
        if (this.mColumn.getFormat() != null) {
            format = this.mColumn.getFormat().format(t);
        } else {
            format = t == null ? "" : t.toString();
        }
        // Empty and already-seen strings add nothing; for example values a, b, a and null
        // (rendered as "") give a count of 2.
        if (format == null || this.valueSet.contains(format) || TextUtils.isEmpty(format)) {
            return;
        }
        this.count++;
        this.valueSet.add(format);
    }

    @Override // com.bin.david.form.data.format.count.ICountFormat
    public Integer getCount() {
        return Integer.valueOf(this.count);
    }

    @Override // com.bin.david.form.data.format.count.ICountFormat
    public String getCountString() {
        return String.valueOf(this.count);
    }

    @Override // com.bin.david.form.data.format.count.ICountFormat
    public void clearCount() {
        this.valueSet.clear();
        this.count = 0;
    }
}
