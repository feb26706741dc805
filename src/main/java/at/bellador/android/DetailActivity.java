package at.bellador.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import at.bellador.android.model.Menu;
import at.bellador.android.mvp.presenter.DetailViewPresenter;
import at.bellador.android.mvp.view.DetailView;
import at.bellador.android.mvp.viewstate.DetailViewState;

import com.hannesdorfmann.mosby.mvp.viewstate.MvpViewStateActivity;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

/**
 * Shows one restaurant of the current menu: name, date, address, opening times and menu. It is
 * started with the extra "restaurant_id".
 */
public class DetailActivity extends MvpViewStateActivity<DetailView, DetailViewPresenter> implements DetailView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public DetailViewPresenter createPresenter() {
        return new DetailViewPresenter();
    }

    @Override
    public ViewState<DetailView> createViewState() {
        return new DetailViewState();
    }

    @Override
    public void onNewViewStateInstance() {
        presenter.getData(getIntent().getStringExtra("restaurant_id"));
    }

    @Override
    public void setData(Menu data) {
        ((TextView) findViewById(R.id.name)).setText(data.getRestaurant().getName());
        ((TextView) findViewById(R.id.date)).setText(presenter.getDateFormatted());
        ((TextView) findViewById(R.id.address)).setText(presenter.getAddress());
        String openingTimes = presenter.getOpeningTimesFormatted();
        findViewById(R.id.opening_times_block).setVisibility(openingTimes == null ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.opening_times)).setText(openingTimes);
        ((TextView) findViewById(R.id.menu)).setText(data.getMenu());
    }

    @Override
    public void showUi() {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(Throwable e) {
        TextView error = findViewById(R.id.error);
        error.setText(e.getMessage());
        error.setVisibility(View.VISIBLE);
    }
}
