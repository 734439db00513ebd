/*
 * Turns a sequence number into text and draws it into a given rectangle using the table's config.
 */
package com.bin.david.form.data.format.sequence;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;

/** Draws the row / column sequence numbers. */
public interface ISequenceFormat {
    void draw(Canvas canvas, int sequence, Rect rect, TableConfig config);

    String format(Integer sequence);
}
