/*
 * RecyclerView adapter for animals, with a search filter and click callbacks. The caller's list is
 * kept both as original and as items. getFilter swaps items between original and a filtered list,
 * and binding, counting and clicks always read items. Every instance registers a weak reference in
 * a static list, so notifyDataSetChangedIfNeeded can refresh all live adapters at once while
 * collected ones drop out.
 */
package com.brivovo.a3mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.a3mobile.R;
import com.brivovo.a3mobile.model.Animal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter of an animal list. It shows the caller's own list, so changes the caller makes to it
 * show after a refresh; a search shows a filtered copy and leaves the caller's list untouched.
 */
public class AnimalListAdapter extends RecyclerView.Adapter<AnimalListAdapter.ViewHolder> implements Filterable {

    /**
     * Every adapter made, so notifyDataSetChangedIfNeeded can refresh those still alive.
     */
    private static final List<WeakReference<AnimalListAdapter>> adapters = new ArrayList<>();

    private Context context;
    /**
     * The caller's list, never reassigned. Every search filters from it, so a new query is not
     * narrowed by the previous one.
     */
    private List<Animal> original;
    /**
     * The caller's list itself while no search is active; a filtered copy during a search.
     */
    private List<Animal> items;
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Animal obj, int position);
    }

    public interface OnItemLongClickListener {
        void onItemClick(View view, Animal obj, int position);
    }

    public AnimalListAdapter(Context context, List<Animal> items) {
        this.context = context;
        this.original = items;
        this.items = items;
        // The static list gains one entry per construction; an entry leaves only when
        // notifyDataSetChangedIfNeeded finds its adapter collected.
        adapters.add(new WeakReference<>(this));
    }

    /**
     * Refreshes every adapter still alive, after a change to the animals they show.
     */
    public static void notifyDataSetChangedIfNeeded() {
        // Iterator.remove drops cleared references during the loop without a
        // ConcurrentModificationException.
        Iterator<WeakReference<AnimalListAdapter>> it = adapters.iterator();
        while (it.hasNext()) {
            AnimalListAdapter adapter = it.next().get();
            if (adapter == null) {
                it.remove();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mItemLongClickListener) {
        this.mOnItemLongClickListener = mItemLongClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animal, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The animal is captured at bind time for the listeners, while the position is read from
        // the holder at click time, since rows may have moved since binding.
        final Animal animal = items.get(position);

        holder.image.setImageResource(animal.getPhoto());
        holder.name.setText(animal.getIdentificacao());
        // An animal marked not found shows its not-found description in place of its category.
        if (animal.isNaoEncontrado()) {
            holder.description.setText(animal.getDescricaoSubNaoEncontrado());
        } else {
            holder.description.setText(animal.getCategoria());
        }

        // The row itself is passed, so callers can find its image and use it as a Snackbar host.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so the click listener must be set before a row can
                // be tapped; the same holds for the long-click listener.
                mOnItemClickListener.onItemClick(view, animal, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no plain click follows it.
                mOnItemLongClickListener.onItemClick(view, animal, holder.getAdapterPosition());
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts what is shown: the whole list with no search, the filtered copy during one.
        return items.size();
    }

    public int getSelectedItemCount() {
        // SparseBooleanArray.size counts stored keys, including any stored with the value false.
        return selectedItems.size();
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the animals whose identification contains the query, ignoring case. An empty query
     * shows the caller's list again.
     */
    @Override
    public Filter getFilter() {
        // A new Filter on each call. Android runs performFiltering on a worker thread and
        // publishResults on the main thread, and only publishResults assigns items.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query leaves the results empty; publishResults then restores
                // original without reading them.
                if (!TextUtils.isEmpty(constraint)) {
                    // Both sides are lowercased with the default locale, and animals with a null
                    // identification never match. For example, query "12" keeps "BR123" and "012"
                    // but not "B21".
                    String query = constraint.toString().toLowerCase();
                    List<Animal> filtrados = new ArrayList<>();
                    for (Animal animal : original) {
                        String identificacao = animal.getIdentificacao();
                        if (identificacao != null && identificacao.toLowerCase().contains(query)) {
                            filtrados.add(animal);
                        }
                    }
                    results.values = filtrados;
                    results.count = filtrados.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Tests the constraint rather than the results, because the results for an empty
                // query carry no values.
                if (TextUtils.isEmpty(constraint)) {
                    // Points back at the caller's list itself, so later edits to that list show
                    // again after a refresh.
                    items = original;
                } else {
                    items = (List<Animal>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public TextView description;

        public ViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            name = (TextView) v.findViewById(R.id.name);
            description = (TextView) v.findViewById(R.id.description);
        }
    }
}
