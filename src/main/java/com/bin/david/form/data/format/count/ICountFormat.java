package com.bin.david.form.data.format.count;

/** Counts a column's values for its total row. */
public interface ICountFormat<T, N extends Number> {
    void count(T t);

    N getCount();

    String getCountString();

    void clearCount();
}
