/*
 * Drives the restaurant detail screen: it loads one Menu by restaurant id, hands it to the
 * attached DetailView, and turns the menu's restaurant into display strings. getData must have
 * stored mMenu before getAddress or getOpeningTimesFormatted is called, as both read it without a
 * null check. Opening times go through combineTimes, which groups entries sharing an hour span,
 * and combineWeekdays, which folds each group's day numbers into ranges named by weekdayString. A
 * running load is held in mDisposable and cut off on detach.
 */
package at.bellador.android.mvp.presenter;

import android.os.Handler;

import at.bellador.android.model.Menu;
import at.bellador.android.model.OpenTime;
import at.bellador.android.model.Restaurant;
import at.bellador.android.mvp.view.DetailView;
import at.bellador.android.service.ServiceHelper;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DetailViewPresenter extends MvpBasePresenter<DetailView> {

    /**
     * Set by the load callback, to null as well when the service delivers none; package-visible
     * and exposed through getMenu.
     */
    Menu mMenu;
    private Disposable mDisposable;

    @Override
    public void attachView(DetailView view) {
        super.attachView(view);
        // showUi runs 500 ms after attach, unless the view has been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    getView().showUi();
                }
            }
        }, 500);
    }

    /**
     * A load still running is disposed, so its result never reaches a detached view.
     */
    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public Menu getMenu() {
        return mMenu;
    }

    /**
     * Loads on an io thread and delivers on the main thread. A null menu or a stream error becomes
     * showError.
     */
    public void getData(String id){
        mDisposable = ServiceHelper
                .getInstance()
                .getMenuForRestaurantId(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Menu>() {
                    @Override
                    public void accept(Menu menu) throws Exception {
                        mMenu = menu;
                        if(mMenu != null) {
                            getView().setData(menu);
                        } else {
                            getView().showError(new Exception("could not load menu for restaurant id"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "could not load menu for restaurant id");
                        getView().showError(throwable);
                    }
                });
    }

    public String getDateFormatted(){
        Date date = new Date();
        // Pattern gives the full weekday, a two-digit day followed by a dot, then the full month
        // name, in the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd. MMMM");
        return formatter.format(date);
    }

    /**
     * Needs mMenu loaded first. For example, street "Ring", nr "3" and city "Graz" give "Ring 3,
     * Graz". A null street drops the whole street part, a null nr only the nr.
     */
    public String getAddress(){
        String text = "";
        Restaurant restaurant = mMenu.getRestaurant();
        text+=(restaurant.getStreet()==null) ? "" : (restaurant.getStreet() + (restaurant.getStreetNr()==null ? "" : " " + restaurant.getStreetNr()) + ", ");
        text+=(restaurant.getCity()==null) ? "" : restaurant.getCity();

        return text;
    }

    /**
     * Each span becomes two lines, its long day range and then the hours, with no blank line
     * between spans, e.g. "Monday - Friday\n11:00 - 14:00\nSaturday\n12:00 - 15:00". Span order
     * follows HashMap iteration, not the sort. Only the long day form is used. Returns null when
     * there are no open times.
     */
    public String getOpeningTimesFormatted(){
        Restaurant restaurant = mMenu.getRestaurant();
        if(restaurant.getOpenTimes()==null || restaurant.getOpenTimes().size()==0)
            return null;
        HashMap<String, String[]> map = combineTimes(mMenu.getRestaurant().getOpenTimes());
        boolean first = true;
        String time = "";
        for(Map.Entry<String, String[]> entry : map.entrySet()){
            if(!first)
                time+="\n";
            time+=entry.getValue()[0] + "\n";
            time+= entry.getKey();
            first=false;
        }
        return time;
    }

    /**
     * Rewrites and re-sorts the restaurant's own list in place, then maps each formatted span
     * "HH:mm - HH:mm" to its long and short day ranges.
     */
    private HashMap<String, String[]> combineTimes(List<OpenTime> list){
        // A missing weekday is stored back on the item as -1 before sorting. combineWeekdays reads
        // a lone -1 as every day.
        for(OpenTime o : list){
            if(o.getWeekday()==null)
                o.setWeekday(-1);
        }
        // Orders by open hour, then weekday. Every item in one span shares its open hour, so each
        // span's day list comes out ascending, which combineWeekdays needs to find consecutive
        // runs.
        Collections.sort(list, new Comparator<OpenTime>() {
            @Override
            public int compare(OpenTime o1, OpenTime o2) {
                return o1.getOpenHour()==o2.getOpenHour() ? o1.getWeekday() - o2.getWeekday() : o1.getOpenHour() - o2.getOpenHour();
            }
        });
        Map<String, List<Integer>> daysBySpan = new HashMap<>();
        for(OpenTime o : list){
            // %02d pads to two digits, so 9, 0, 14, 30 becomes "09:00 - 14:30"; identical strings
            // collect their weekdays under one key.
            String time = "" + String.format("%02d", o.getOpenHour()) + ":" + String.format("%02d", o.getOpenMinute()) +
                    " - " + String.format("%02d", o.getCloseHour()) + ":" + String.format("%02d", o.getCloseMinute());
            time.trim();
            if(daysBySpan.containsKey(time)){
                daysBySpan.get(time).add(o.getWeekday());
                continue;
            }
            daysBySpan.put(time, new ArrayList<>(Arrays.asList(o.getWeekday())));
        }
        HashMap<String, String[]> rangesBySpan = new HashMap<>();
        for(Map.Entry<String, List<Integer>> span: daysBySpan.entrySet()){
            rangesBySpan.put(span.getKey(), combineWeekdays(span.getValue()));
        }
        return rangesBySpan;
    }

    /**
     * Walks ascending day numbers. The first day of a run goes into resultLong/resultShort, later
     * consecutive days only move the run end in wdLong/wdShort, and a gap first closes the pending
     * run into the prefix. For [0,1,2,4] this gives "Monday - Wednesday, Friday" and, with English
     * short names, "Mon-Wed,Fri". The long form is at index 0 and the short form at 1.
     */
    private String[] combineWeekdays(List<Integer> list){
        Integer previous = null;
        String resultLong = null;
        String resultShort = null;
        String wdLong = null;
        String wdShort = null;
        // A lone -1, meaning no weekday was given, makes the span cover the whole week, Monday
        // through Sunday.
        if(list.size()==1 && list.get(0)==-1){
            return new String[]{weekdayString(0,false) + " - " + weekdayString(6,false),
                    weekdayString(0,true) + " - " + weekdayString(6,true)};
        }
        for(Integer i : list){
            int day = i.intValue();
            if(previous!=null && previous.intValue()==day-1){
                // consecutive day: extend the current range
                wdLong = weekdayString(day, false);
                wdShort = weekdayString(day, true);
            } else {
                String prefixLong = "";
                String prefixShort;
                if(wdLong!=null){
                    prefixLong = resultLong + " - " + wdLong + ", ";
                    prefixShort = resultShort + "-" + wdShort + ",";
                } else if(resultLong!=null){
                    prefixLong = resultLong + ", ";
                    prefixShort = resultShort + ",";
                } else {
                    prefixShort = "";
                }
                resultLong = prefixLong + weekdayString(day, false);
                resultShort = prefixShort + weekdayString(day, true);
                wdLong = null;
                wdShort = null;
            }
            previous = i;
        }
        // The last run is still open after the loop, so its end is appended here.
        return new String[]{wdLong==null ? resultLong : (resultLong + " - " + wdLong),
                wdShort==null ? resultShort : (resultShort + " - " + wdShort)};
    }

    /**
     * Day 0 is Monday. The formula maps 0..5 to Calendar indices 2..7 and 6 to 1, because the
     * DateFormatSymbols arrays are indexed from Calendar.SUNDAY (1) to SATURDAY (7); for example 6
     * gives (7 % 7) + 1 = 1, Sunday. Names follow the default locale.
     */
    private String weekdayString(int i, boolean bShort){
        int index = ((i+1) % 7)+1;
        DateFormatSymbols symbols = new DateFormatSymbols();
        return bShort ? symbols.getShortWeekdays()[index] : symbols.getWeekdays()[index];
    }
}
