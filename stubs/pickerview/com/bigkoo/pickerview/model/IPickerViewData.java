// Stand-in for Android-PickerView's IPickerViewData: items implementing it are shown by getPickerViewText().
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
