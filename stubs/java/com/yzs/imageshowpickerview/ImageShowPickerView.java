/* Stand-in for imageshowpickerview (com.yzs.imageshowpickerview): a grid of the chosen pictures (4 a row). While
 * fewer than maxNum (default 9) are shown, show() adds an add cell and a delete mark on each picture; shown full
 * (e.g. maxNum = the number of pictures) it only displays them. */
package com.yzs.imageshowpickerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageShowPickerView extends FrameLayout {
    private final RecyclerView mList;
    private List<ImageShowPickerBean> mData = new ArrayList<>();
    private ImageLoader mLoader;
    private ImageShowPickerListener mListener;
    private int mMaxNum = 9;
    private boolean mEditable;

    public ImageShowPickerView(Context context) {
        this(context, null);
    }

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new RecyclerView(context);
        mList.setLayoutManager(new GridLayoutManager(context, 4));
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageLoaderInterface(ImageLoader imageLoader) {
        mLoader = imageLoader;
    }

    /** Animations are not reproduced. */
    public void setShowAnim(boolean showAnim) {
    }

    public void setMaxNum(int maxNum) {
        mMaxNum = maxNum;
    }

    public void setPickerListener(ImageShowPickerListener listener) {
        mListener = listener;
    }

    public <T extends ImageShowPickerBean> void setNewData(List<T> list) {
        mData = new ArrayList<ImageShowPickerBean>(list);
        if (mList.getAdapter() != null) mList.getAdapter().notifyDataSetChanged();
    }

    public void addData(ImageShowPickerBean bean) {
        if (bean == null) return;
        mData.add(bean);
        if (mList.getAdapter() != null) mList.getAdapter().notifyDataSetChanged();
    }

    public void show() {
        mEditable = mData.size() < mMaxNum;
        mList.setAdapter(new Adapter());
    }

    private int remain() {
        return mMaxNum - mData.size();
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return mData.size() + (mEditable && mData.size() < mMaxNum ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < mData.size() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (80 * c.getResources().getDisplayMetrics().density);
            FrameLayout cell = new FrameLayout(c);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            int pad = size / 20;
            cell.setPadding(pad, pad, pad, pad);
            if (viewType == 1) {
                cell.addView(text(c, "+", 32, Color.LTGRAY));
            } else {
                ImageView iv = new ImageView(c);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(iv);
                if (mEditable) {
                    TextView del = text(c, "×", 14, Color.argb(128, 0, 0, 0));
                    del.setTextColor(Color.WHITE);
                    cell.addView(del, new LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
                }
            }
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        private TextView text(Context c, String s, int sp, int bg) {
            TextView tv = new TextView(c);
            tv.setText(s);
            tv.setTextSize(sp);
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(bg);
            return tv;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ViewGroup cell = (ViewGroup) holder.itemView;
            if (position >= mData.size()) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) mListener.addOnClickListener(remain());
                    }
                });
                return;
            }
            ImageShowPickerBean bean = mData.get(position);
            ImageView iv = (ImageView) cell.getChildAt(0);
            String url = bean.getImageShowPickerUrl();
            if (mLoader != null) {
                if (url == null || url.isEmpty()) mLoader.displayImage(getContext(), bean.getImageShowPickerDelRes(), iv);
                else mLoader.displayImage(getContext(), url, iv);
            }
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.picOnClickListener(mData, holder.getAdapterPosition(), remain());
                }
            });
            if (cell.getChildCount() > 1) {
                cell.getChildAt(1).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        if (pos < 0) return;
                        mData.remove(pos);
                        notifyDataSetChanged();
                        if (mListener != null) mListener.delOnClickListener(pos, remain());
                    }
                });
            }
        }
    }
}
