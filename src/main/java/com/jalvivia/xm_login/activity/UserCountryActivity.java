/*
 * Lets the user pick a region from a searchable list and returns the chosen region code and name
 * as the activity result. On create, a pool thread loads the region list through LocalUtil, copies
 * it into the full list on the UI thread, fills in localized names and pinyin, then sorts by
 * pinyin on the UI thread and hands the result to the adapter along with a default entry built
 * from the country extra. Typing filters the full list by name, pinyin or code after a 500 ms
 * pause, and clearing the box shows the full list again. While sorting, first-letter boundaries
 * are recorded in keys and letterIndexes.
 */
package com.jalvivia.xm_login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.utils.AndroidBug5497Workaround;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.PinyinUtil;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ThreadPoolUtils;
import com.jalvivia.xm_login.LocalUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.adapter.PickCityAdapter;
import com.jalvivia.xm_login.entity.CityVo;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UserCountryActivity extends BaseActivity {
    /**
     * Region code passed in as the country extra; sortData builds the default entry shown first
     * from it.
     */
    private String local;
    EditText mEditText;
    /**
     * Maps an uppercase first letter to the list position recorded for it by sortData.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    RecyclerView rvCity;
    private PickCityAdapter pickCityAdapter;
    private TextView mTvTips;
    /**
     * CountryCodes resource entries, read lazily by getCountryZipCode.
     */
    String[] countryCodes;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayoutManager llm;
    private List<CityVo> cityVoList;
    /**
     * The full, unfiltered region set. cityVoList holds the loaded data, while this list keeps
     * every entry.
     */
    List<CityVo> list = new ArrayList<>();
    private String textSearch;
    /**
     * Position to first letter, the reverse of letterIndexes; recreated on every sortData call.
     */
    private HashMap<Integer, String> keys;
    /**
     * Second comma-separated field of each CountryCodes entry, filled on the first
     * isHaveCountryZipCode call.
     */
    private List<String> codeList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        local = intent.getStringExtra("country");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTransparentColor();
        // initSearch attaches a listener to mEditText, which is only assigned in initView, so
        // initView must have run by this point.
        initSearch();
        // Loading and localizing the region list runs off the UI thread; initDb posts the list
        // copy and the sorting back to it.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                initDb();
            }
        });
        setHideKeyBoardView(findViewById(R.id.layout_activity_root));
        AndroidBug5497Workaround.assistActivity(this, ScreenUtil.getStatusHeight(this));
    }

    @Override
    protected boolean isNetWorkChange() {
        return false;
    }

    @Override
    protected void initView() {
        AndroidBug5497Workaround.assistActivity(this, ScreenUtil.getStatusHeight(this));
        setTitleBarTransparentColor();
        mTvTips = findViewById(R.id.tv_tips);
        mEditText = findViewById(R.id.et_search);
        rvCity = findViewById(R.id.rv_city);
        pickCityAdapter = new PickCityAdapter();
        rvCity.setLayoutManager(new LinearLayoutManager(this));
        rvCity.setAdapter(pickCityAdapter);
        rvCity.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        llm = new LinearLayoutManager(this);
        rvCity.setLayoutManager(llm);
        pickCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Returns the region code as country, and the name joined with getCurrentName as
                // countryName, to the caller.
                intent.putExtra("country", pickCityAdapter.getItem(position).getCityId2());
                intent.putExtra("countryName", pickCityAdapter.getItem(position).getCityName() + pickCityAdapter.getItem(position).getCurrentName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        setTitleBarText(R.string.text_choose_region);
        mTvTips.setText(R.string.text_select_country_tips);
        mEditText.setHint(getString(com.jalvivia.linaction.R.string.titlebar_search_hint));

    }

    /**
     * 初始搜索
     */
    private void initSearch() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uppercased and trimmed, so a query of only spaces counts as empty.
                textSearch = s.toString().toUpperCase().trim();
                if (!TextUtils.isEmpty(textSearch)) {
                    // Each keystroke cancels the pending search and reschedules it, so typing chi
                    // quickly runs one search 500 ms after the last key.
                    mHandler.removeCallbacks(mRunnableHandler);
                    mHandler.postDelayed(mRunnableHandler, 500);
                } else {
                    // An empty query restores the full list at once, without the delay.
                    setListViewData(list);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private Runnable mRunnableHandler = new Runnable() {
        @Override
        public void run() {
            setListViewData(searchData(textSearch));
        }
    };

    /**
     * 数据模糊查询
     *
     * @param key ：中文或者拼音或则国家码或则搜索内容
     */
    private List<CityVo> searchData(String key) {
        // Builds a fresh result list on each call.
        List<CityVo> cityVoList = new ArrayList<>();
        // The else-if chain adds each item at most once; a match is a case-insensitive substring
        // of the name, the pinyin or the numeric code, so a key of 4 matches any code whose digits
        // contain 4.
        for (CityVo item : list) {
            if (item.getCityName().toUpperCase().contains(key.toUpperCase())) {
                cityVoList.add(item);
            } else if (item.getPinYin().toUpperCase().contains(key.toUpperCase())) {
                cityVoList.add(item);
            } else if (String.valueOf(item.getCode()).contains(key.toUpperCase())) {
                cityVoList.add(item);
            }
        }
        return cityVoList;
    }

    private void setListViewData(List<CityVo> data) {
        // Observable.just with no scheduler runs both steps synchronously on the calling thread,
        // here the main looper; the empty subscriber only triggers the chain.
        Observable.just(data)
                .doOnNext(new Consumer<List<CityVo>>() {
                    @Override
                    public void accept(List<CityVo> list) {
                        initCityVo(list);
                    }
                })
                .doOnNext(new Consumer<List<CityVo>>() {
                    @Override
                    public void accept(List<CityVo> list) {
                        sortData(list);
                    }
                }).subscribe(new Consumer<List<CityVo>>() {
            @Override
            public void accept(List<CityVo> list) {
            }
        });

    }

    private void initDb() {

        try {
            // cityVoList keeps the loaded list for doData; a copy goes into list on the UI thread,
            // where the search code reads it.
            cityVoList = LocalUtil.getCountryList(this);
            final List<CityVo> loaded = new ArrayList<>(cityVoList);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list.clear();
                    list.addAll(loaded);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs even when loading threw; doData then sees a null list and closes the screen.
        doData(cityVoList);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public List<CityVo> getAllLocale() {
        List<CityVo> list = new ArrayList<>();

        Locale currentLocale = Locale.getDefault();

        // Builds one entry per ISO country, named in the default locale's language; only countries
        // whose ISO code appears in CountryCodes are kept, and each kept entry is also appended to
        // the full list.
        for (String iso : Locale.getISOCountries()) {
            Locale l = new Locale(currentLocale.getLanguage(), iso);
            CityVo vo = new CityVo();
            vo.setCityName(l.getDisplayCountry(currentLocale));
            vo.setPinYin(PinyinUtil.getPingYin(vo.getCityName()));
            vo.setCityId2(iso);
            /**屏蔽空号码国家**/
            if (isHaveCountryZipCode(vo.getCityId2())) {
                list.add(vo);
                this.list.add(vo);
            }
        }

        return list;

    }


    public int getCountryZipCode(String str) {
        String num = "";

        if (countryCodes == null) {
            countryCodes = getResources().getStringArray(com.jalvivia.linaction.R.array.CountryCodes);
        }

        // Each entry is split on commas; the first entry whose second field equals str, ignoring
        // surrounding spaces, supplies its first field as the number.
        for (int i = 0; i < countryCodes.length; i++) {
            String[] numArray = countryCodes[i].split(",");
            if (numArray[1].trim().equals(str.trim())) {
                num = numArray[0];
                break;
            }
        }

        // When nothing matches or the field is not numeric, parsing throws and 0 is returned.
        try {
            return Integer.valueOf(num);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void doData(List<CityVo> data) {
        // A null list, as after a failed load, closes the picker instead of showing an empty one.
        if (data == null) {
            AppLog.log("--------地区列表为空-------");
            finish();
            return;
        }

        Observable.just(data)
                .doOnNext(new Consumer<List<CityVo>>() {
                    @Override
                    public void accept(List<CityVo> list) {
                        initCityVo(list);
                    }
                })
                .doOnNext(new Consumer<List<CityVo>>() {
                    @Override
                    public void accept(List<CityVo> cityVoList) {
                        // Localizing stays on the pool thread, but sorting touches the adapter, so
                        // it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sortData(cityVoList);
                            }
                        });

                    }
                }).subscribe(new Consumer<List<CityVo>>() {
            @Override
            public void accept(List<CityVo> list) {
            }
        });


    }

    private List<CityVo> initCityVo(List<CityVo> list) {
        for (CityVo item : list) {
            initItem(item);
        }
        return list;
    }


    private void initItem(CityVo item) {
        if (item == null) {
            return;
        }
        // Flag 1 marks an entry already localized, so entries seen by both doData and later
        // searches are not processed again; the name is replaced by the default-locale display
        // name of cityId2, while an existing pinyin is kept.
        if (item.getFlag() != 1) {
            String country = new Locale("", item.getCityId2()).getDisplayCountry();
            item.setCityName(country);
            if (item.getPinYin() == null) {
                item.setPinYin(PinyinUtil.getPingYin(item.getCityName()));
            }
            item.setFlag(1);
        }
    }

    /**
     * 处理列表数据
     */
    private void sortData(final List<CityVo> list) {
        keys = new HashMap<>();
        // toSortedList with no scheduler completes before sortData returns, so the adapter and
        // both index maps are updated synchronously.
        Observable.fromIterable(list).toSortedList(new Comparator<CityVo>() {
            @Override
            public int compare(CityVo sortModel1, CityVo sortModel2) {
                return sortModel1.getPinYin().compareTo(sortModel2.getPinYin());
            }
        }).subscribe(new Consumer<List<CityVo>>() {
            @Override
            public void accept(List<CityVo> list) throws Exception {
                pickCityAdapter.removeAllHeaderView();
                // Only a list as long as the full set, normally the unfiltered one, gets the
                // default entry for local inserted at position 0; shorter search results do not.
                if (list.size() == UserCountryActivity.this.list.size()) {
                    list.add(0, LocalUtil.getDefault(getActivity(), local));
                }
                pickCityAdapter.setNewData(list);
                if (list.size() > 0) {
                    // The first entry's letter is recorded at position 0.
                    String key = list.get(0).getPinYin().substring(0, 1).toUpperCase();
                    keys.put(0, key);
                    letterIndexes.put(key, 0);
                }
                // Each change of first letter between neighbours records the new letter at i + 2:
                // with first letters A, A, B at positions 0 to 2, the change after position 1
                // stores B at 3.
                for (int i = 0; i < list.size(); i++) {
                    if (i < list.size() - 1) {
                        String currentKey = list.get(i).getPinYin().substring(0, 1).toUpperCase();
                        String key = list.get(i + 1).getPinYin().substring(0, 1).toUpperCase();
                        if (!currentKey.equals(key)) {
                            keys.put(i + 2, key);
                            letterIndexes.put(key, i + 2);
                        }
                    }
                }

            }
        });
    }


    /**
     * 是否有区号
     *
     * @return true：有 false：没有
     */
    public boolean isHaveCountryZipCode(String countryName) {

        // Entries without a second field throw when indexed and are skipped.
        if (codeList.isEmpty()) {
            String[] countryCodes = getResources().getStringArray(com.jalvivia.linaction.R.array.CountryCodes);
            for (int i = 0; i < countryCodes.length; i++) {
                try {
                    String[] numArray = countryCodes[i].split(",");
                    codeList.add(numArray[1]);
                } catch (Exception e) {

                }
            }
        }

        // Compared against region codes, so the argument is an ISO code such as the cityId2 set by
        // getAllLocale.
        if (countryName == null) {
            return false;
        }
        return codeList.contains(countryName);

    }
}
