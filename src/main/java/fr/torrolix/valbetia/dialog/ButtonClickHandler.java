/*
 * Callback a GenericDialog runs when its wired button is clicked, or on back press.
 */
package fr.torrolix.valbetia.dialog;

@SuppressWarnings("javadoc")
public interface ButtonClickHandler {
	public void buttonClickHandler();
}
