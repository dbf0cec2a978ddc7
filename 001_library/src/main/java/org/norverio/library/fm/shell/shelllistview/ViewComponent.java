/*
 * Gives access to a list view's model and its selection model.
 */
package org.norverio.library.fm.shell.shelllistview;

import javax.swing.ListSelectionModel;

public interface ViewComponent {
    public ShellListViewModel getViewModel();
    public ListSelectionModel getSelectionModel();
}
