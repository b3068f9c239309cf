/*
 * Feeds the photo gallery list: each row shows a photo date and a square thumbnail, and the
 * adapter also runs a multi-select mode. The selection flag lives in the FotoAnimal items
 * themselves. A long click toggles it, and a short click toggles it only when something is already
 * selected; otherwise it goes to the item click listener. After each change the selected count is
 * recounted over the whole list and passed to ActivityGaleria.configureDeleteButton.
 */
package com.brivovo.a3mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.a3mobile.ActivityGaleria;
import com.brivovo.a3mobile.R;
import com.brivovo.a3mobile.data.FotoAnimal;
import com.brivovo.a3mobile.util.Util;

import java.util.List;

/**
 * Adaptador para alimentar o recyclerview da galeria de fotos
 */
public class FotoAnimalAdapter extends RecyclerView.Adapter<FotoAnimalAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference, so selection flags set here are seen by whoever holds the
     * list; null is treated as an empty list.
     */
    private List<FotoAnimal> animais;
    private OnItemClickListener itemClickListener;
    private Context context;
    private ActivityGaleria parentActivity;

    /**
     * Walks the whole list on each call, so every click costs one pass; returns 0 for a null list.
     */
    private int countSelected() {
        if (animais == null)
            return 0;

        int count = 0;
        for (FotoAnimal fa : animais) {
            if (fa.isSelected())
                count++;
        }
        return count;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public FotoAnimalAdapter(Context context, List<FotoAnimal> data, ActivityGaleria parentActivity) {
        this.animais = data;
        this.context = context;
        this.parentActivity = parentActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        //Inflate the row layout from your XML.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_galeria, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        //Get data model based on position
        final FotoAnimal fa = animais.get(position);

        viewHolder.title.setText(fa.getFotData());
        viewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Listeners are reset on every bind because holders are reused; each captures the item for
        // this position.
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cliqueCurto(viewHolder, fa);
            }
        });

        viewHolder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                cliqueLongo(viewHolder, fa);
                // Returning true consumes the long press, so the short click listener does not
                // also fire.
                return true;
            }
        });

        String imgPath = Util.getFotoAnimalPath(context, fa, true);
        try {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
            // Crops a square from the top-left corner with side min(width, height, 300): a
            // 1200x800 photo gives min(800, 300) = 300, a 300x300 crop at (0,0). A failed decode
            // returns null, and the resulting exception clears the image.
            int dimensao = Math.min(myBitmap.getWidth(), myBitmap.getHeight());
            dimensao = Math.min(dimensao, 300);

            Bitmap thumbImage = Bitmap.createBitmap(myBitmap, 0, 0, dimensao, dimensao);
            viewHolder.img.setImageBitmap(thumbImage);

        } catch (Exception e) {
            Log.e("BIND", "Nao foi possivel carregar o thumb para o recycler view: " + imgPath, e);
            viewHolder.img.setImageDrawable(null);
        }

        // Reapplies the selection look, since a reused holder may still show the previous item's
        // state.
        setSelectedUnselected(viewHolder, fa);
    }

    private void cliqueCurto(ViewHolder viewHolder, FotoAnimal fa) {

        int currSelectedCount = countSelected();
        if (currSelectedCount > 0) {
            // Com itens ja selecionados, o clique curto alterna a selecao
            cliqueLongo(viewHolder, fa);
        } else {
            // Requires setItemClickListener to have been called; reached only when nothing is
            // selected.
            itemClickListener.onItemClick(fa);
            currSelectedCount = countSelected();
            parentActivity.configureDeleteButton(currSelectedCount);
        }

    }

    private void cliqueLongo(ViewHolder viewHolder, FotoAnimal fa) {
        fa.setSelected(!fa.isSelected());

        setSelectedUnselected(viewHolder, fa);

        int currSelectedCount = countSelected();
        parentActivity.configureDeleteButton(currSelectedCount);
    }

    private void setSelectedUnselected(final ViewHolder viewHolder, final FotoAnimal fa) {
        if (fa.isSelected()) {
            setSelected(viewHolder);
        } else {
            setUnSelected(viewHolder);
        }
    }

    /**
     * Selected items are inset with 30 px padding and faded to 20% opacity; unselected ones use 5
     * px and full opacity.
     */
    private void setSelected(final ViewHolder viewHolder) {
        viewHolder.img.setPadding(30, 30, 30, 30);
        viewHolder.img.setAlpha(0.2f);
    }

    private void setUnSelected(final ViewHolder viewHolder) {
        viewHolder.img.setPadding(5, 5, 5, 5);
        viewHolder.img.setAlpha(1.0f);
    }

    @Override
    public int getItemCount() {
        return (null == animais ? 0 : animais.size());
    }

    public interface OnItemClickListener {
        public void onItemClick(FotoAnimal foto);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView img;

        public ViewHolder(View view) {

            super(view);

            title = (TextView) view.findViewById(R.id.title);
            img = (ImageView) view.findViewById(R.id.img);
        }

    }
}
