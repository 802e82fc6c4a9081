/* Stand-in for imageshowpickerview (com.yzs.imageshowpickerview): clicks on a picture, the add cell and a delete mark. */
package com.yzs.imageshowpickerview;

import java.util.List;

public interface ImageShowPickerListener {
    void addOnClickListener(int remainNum);

    void picOnClickListener(List<ImageShowPickerBean> list, int position, int remainNum);

    void delOnClickListener(int position, int remainNum);
}
