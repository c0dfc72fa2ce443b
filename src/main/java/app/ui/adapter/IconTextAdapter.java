/*
 * Shows a RecyclerView list of icon-and-label rows and reports which row was tapped. Each
 * IntStringPair supplies a drawable resource id in number and a label in text. onCreateViewHolder
 * inflates a row and gives its holder a back-reference to the adapter, and onBindViewHolder fills
 * the row. The holder's click listener calls the adapter's ItemClickListener with the row's
 * adapter position.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.homework.model.IntStringPair;

import com.galvilor.lightschool.R;

import java.util.List;

public class IconTextAdapter extends RecyclerView.Adapter
{
	public List<IntStringPair> items;
	public ItemClickListener listener;

	public IconTextAdapter(ItemClickListener listener, List<IntStringPair> items)
	{
		this.listener = listener;
		this.items = items;
	}
	
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_icontext, parent, false);
		return new IconTextViewHolder(view, this);
    }
	
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final IconTextViewHolder holder = (IconTextViewHolder)viewHolder;
        // number is passed straight to setImageResource as a drawable resource id.
        holder.iconImage.setImageResource(items.get(position).number);
		holder.nameText.setText(items.get(position).text);
    }
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
    public interface ItemClickListener
	{
        void onItemClick(int position);
    }
	
    public static class IconTextViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView iconImage;
		public TextView nameText;
		public IconTextAdapter adapter;
		
		public IconTextViewHolder(View view, IconTextAdapter adapter)
		{
			super(view);
			this.adapter = adapter;
			iconImage = view.findViewById(R.id.iconImage);
			nameText = view.findViewById(R.id.textName);
			// Field initializers run right after super(view) and before the rest of this body, so
			// clickListener is already set here.
			view.setOnClickListener(clickListener);
		}
		
		public View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the data is
				// being updated, and that value is passed on unchanged.
				adapter.listener.onItemClick(getAdapterPosition());
			}
		};
    }
}
