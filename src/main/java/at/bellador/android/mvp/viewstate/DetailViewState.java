/*
 * Mosby view state for the detail screen that keeps nothing: apply leaves the view untouched,
 * nothing is written to the Bundle, and restoring returns this same empty instance.
 */
package at.bellador.android.mvp.viewstate;

import android.os.Bundle;

import androidx.annotation.NonNull;

import at.bellador.android.mvp.view.DetailView;

import com.hannesdorfmann.mosby.mvp.viewstate.RestorableViewState;

public class DetailViewState  implements RestorableViewState <DetailView> {
    @Override
    public void apply(DetailView view, boolean retained) {

    }

    @Override
    public RestorableViewState<DetailView> restoreInstanceState(Bundle in) {
        return this;
    }

    @Override
    public void saveInstanceState(@NonNull Bundle out) {
        // nothing to save
    }
}
