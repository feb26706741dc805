/*
 * Callbacks the detail presenter drives: showing an error, delivering a loaded Menu, and revealing
 * the UI.
 */
package at.bellador.android.mvp.view;

import at.bellador.android.model.Menu;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface DetailView extends MvpView {
    void showError(Throwable e);

    void setData(Menu data);

    void showUi();
}
