// Stand-in for the Android-PickerView library's three-column options picker
// (com.bigkoo.pickerview.OptionsPickerView, its Builder and OnOptionsSelectListener; setPicker
// sets the three option lists). A bottom dialog with three linked NumberPickers: the second column lists options2.get(first), the third
// options3.get(first).get(second); 确定 calls the listener with the three positions.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    private final Builder builder;
    private List<?> options1 = Collections.emptyList();
    private List<? extends List<?>> options2 = Collections.emptyList();
    private List<? extends List<? extends List<?>>> options3 = Collections.emptyList();
    private Dialog dialog;
    private final NumberPicker[] columns = new NumberPicker[3];

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /** Sets the three linked option lists. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1 == null ? Collections.emptyList() : options1;
        this.options2 = options2 == null ? Collections.<List<?>>emptyList() : options2;
        this.options3 = options3 == null ? Collections.<List<? extends List<?>>>emptyList() : options3;
        if (dialog != null) {
            fill(columns[0], this.options1, 0);
            fillFrom(0);
        }
    }

    public void show() {
        if (dialog == null) {
            createDialog();
            fill(columns[0], options1, 0);
            fillFrom(0);
        }
        dialog.show();
    }

    /** Refills the columns after the given one from the current selections. */
    private void fillFrom(int column) {
        int first = columns[0].getValue();
        if (column < 1) {
            fill(columns[1], first < options2.size() ? options2.get(first) : null, 0);
        }
        int second = columns[1].getValue();
        List<? extends List<?>> areas = first < options3.size() ? options3.get(first) : null;
        fill(columns[2], areas != null && second < areas.size() ? areas.get(second) : null, 0);
    }

    private static void fill(NumberPicker picker, List<?> items, int value) {
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            Object item = items == null || items.isEmpty() ? "" : items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.min(value, count - 1));
    }

    private void createDialog() {
        Context context = builder.context;
        // The picker is its own Dialog window here. The library by default adds its picker view to
        // the activity's content view rather than opening a dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(context, 12);
        TextView cancel = barText(context, "取消", Color.parseColor("#1E88E5"), padding);
        TextView title = barText(context, builder.title, Color.parseColor("#333333"), padding);
        title.setGravity(Gravity.CENTER);
        final TextView confirm = barText(context, "确定", Color.parseColor("#1E88E5"), padding);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(context, 1) / 2)));

        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            columns[i] = new NumberPicker(context);
            columns[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            columns[i].setWrapSelectorWheel(false);
            // NumberPicker gains text colour and size setters only in API 29, so below Q the
            // Builder's centre colour and content size are ignored here. The library's wheel
            // applies them on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                columns[i].setTextColor(builder.textColorCenter);
                columns[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            columns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (column < 2) {
                        fillFrom(column);
                    }
                }
            });
            wheels.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (builder.listener != null) {
                    builder.listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(), columns[2].getValue(), confirm);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    private static TextView barText(Context context, String text, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Confirm listener: the three selected positions and the clicked view. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** Builder: title, divider colour, centre text colour, content text size (sp). */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
