/*
 * On each click, hands all the IOTask objects given at construction to a new GenericAsyncTask
 * built with the stored context, so the same tasks run again on every click.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.view.View;

import fr.torrolix.task.GenericAsyncTask;
import fr.torrolix.task.IOTask;

/**
 * Listener permettant de lancer des tasks
 */
public class ThrowTaskOnclickListener implements View.OnClickListener {

	private Context context;
	private IOTask[] tasks;
	
	public ThrowTaskOnclickListener(Context context, IOTask... tasks) {
		this.context = context;
		this.tasks = tasks;
	}

	@Override
	public void onClick(View view) {
		new GenericAsyncTask(this.context).execute(this.tasks);
	}

}
