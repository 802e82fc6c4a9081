/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): IPickerViewData, the text an option shows. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
