/*
 * Extends IOTask with onCancel, which GenericCancelAsyncTask calls when its batch is cancelled.
 */
package fr.torrolix.task;

public interface IOCancelTask extends IOTask{
	
	public void onCancel();

}
