package com.brivovo.a3mobile.components.cs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Read-only field that opens a list of labels on click and shows the one chosen.
 */
public class ClickToSelectEditText<T extends Listable> extends AppCompatEditText {

    private List<T> items;
    private T selectedItem;
    private OnItemSelectedListener<T> onItemSelectedListener;

    public ClickToSelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirLista();
            }
        });
    }

    private void abrirLista() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = items.get(i).getLabel();
        }

        new AlertDialog.Builder(getContext())
                .setTitle(getHint())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedItem = items.get(which);
                        setText(selectedItem.getLabel());
                        // Most screens set no listener.
                        if (onItemSelectedListener != null) {
                            onItemSelectedListener.onItemSelectedListener(selectedItem, which);
                        }
                    }
                })
                .show();
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Null when nothing is selected.
     */
    public T getSelectedItem() {
        return selectedItem;
    }

    /**
     * The selected item's getId(), not its position; -1 when nothing is selected.
     */
    public long getSelectedItemId() {
        return selectedItem == null ? -1 : selectedItem.getId();
    }

    /**
     * Selects the item with this id and shows its label. An id not in the list leaves nothing
     * selected and the field empty. The listener is not called.
     */
    public void setSelectedItemById(long id) {
        selectedItem = null;
        for (T item : items) {
            if (item.getId() == id) {
                selectedItem = item;
                break;
            }
        }
        setText(selectedItem == null ? "" : selectedItem.getLabel());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelectedListener(T item, int selectedIndex);
    }
}
