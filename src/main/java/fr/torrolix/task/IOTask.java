/*
 * Two-step unit of work: the runners call doInBackground on the worker thread, then onPostExecute
 * on the UI thread.
 */
package fr.torrolix.task;

@Deprecated
public interface IOTask {
	
	public void doInBackground();
	public void onPostExecute();

}
