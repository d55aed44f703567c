// Stand-in for the Android-PickerView library's item-text interface (com.bigkoo.pickerview): an
// item implementing it is shown in a column by getPickerViewText(), any other item by toString().
package com.bigkoo.pickerview;

public interface IPickerViewData {
    String getPickerViewText();
}
