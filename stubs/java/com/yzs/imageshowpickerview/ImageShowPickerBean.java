/* Stand-in for imageshowpickerview (com.yzs.imageshowpickerview): ImageShowPickerBean, an image by url, or by
 * drawable resource when the url is empty. */
package com.yzs.imageshowpickerview;

public abstract class ImageShowPickerBean {
    public String getImageShowPickerUrl() {
        return setImageShowPickerUrl();
    }

    public int getImageShowPickerDelRes() {
        return setImageShowPickerDelRes();
    }

    public abstract String setImageShowPickerUrl();

    public abstract int setImageShowPickerDelRes();
}
