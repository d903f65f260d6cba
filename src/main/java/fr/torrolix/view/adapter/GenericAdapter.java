package fr.torrolix.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of objects; subclasses build the view of one object in createItemview.
 * A new view is built for each call of getView, convertView is not reused.
 */
public abstract class GenericAdapter<T> extends BaseAdapter {

	private Context context;
	protected List<T> objects;

	public GenericAdapter(Context context, List<T> objects) {
		this.context = context;
		this.objects = objects;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return objects == null ? 0 : objects.size();
	}

	@Override
	public T getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createItemview(getContext(), getItem(position));
	}

	/**
	 * Returns the view showing itemObject.
	 */
	protected abstract View createItemview(Context context, T itemObject);

}
