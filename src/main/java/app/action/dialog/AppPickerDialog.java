/*
 * Shows a searchable three-column grid of launchable apps and hands the chosen package name to a
 * TextCallback. setupList creates the adapter over the shared apps list and starts a load with an
 * empty query. After that, every edit in the search box starts another load. Each load queries
 * launcher activities on a background thread, filters them by label, drops repeated packages and
 * sorts by label, then refills apps in place on the main thread. When the adapter delivers a
 * package name, the dialog dismisses itself before the callback runs.
 */
package app.action.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.apps.ui.AppListAdapter;
import app.listener.TextCallback;
import app.model.TripleInfo;

import talteno.xhomebar.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppPickerDialog extends Dialog {
    private Context context;
    private EditText searchBox;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * The same list object is given to the adapter in setupList, and loads change its contents in
     * place rather than assigning a new list.
     */
    private ArrayList<TripleInfo> apps = new ArrayList<>();
    private AppListAdapter adapter;
    private TextCallback listener;

    public AppPickerDialog(Context context, TextCallback textCallback) {
        super(context);
        this.context = context;
        this.listener = textCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eternal_dialog_app_picker);
        // Keeps the keyboard closed when the dialog opens, even though the layout holds a search
        // box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: setupList and addSearchWatcher use the views found by bindViews, and
        // setupList must create the adapter before any load can finish.
        bindViews();
        setupList();
        addSearchWatcher();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_app);
        searchBox = findViewById(R.id.edt_search);
        progressBar = findViewById(R.id.pb_loading);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadApps(final String query) {

        AsyncTask<Void, Void, ArrayList<TripleInfo>> task = new AsyncTask<Void, Void, ArrayList<TripleInfo>>() {
            @Override
            protected ArrayList<TripleInfo> doInBackground(Void... voids) {

                final PackageManager pm = context.getPackageManager();
                ArrayList<TripleInfo> resultList = new ArrayList<>();
                Intent mainIntent = new Intent("android.intent.action.MAIN", null);
                mainIntent.addCategory("android.intent.category.LAUNCHER");
                // An app with several launcher activities appears here once per activity, and the
                // hasPackage check below keeps only the first.
                List<ResolveInfo> crossPackageList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
                for (int i = 0; i < crossPackageList.size(); i++) {
                    String packageName = crossPackageList.get(i).activityInfo.applicationInfo.packageName;
                    ApplicationInfo applicationInfo = crossPackageList.get(i).activityInfo.applicationInfo;
                    String name = applicationInfo.loadLabel(pm).toString();
                    String icon = "android.resource://" + packageName + "/" + applicationInfo.icon;
                    // Case-insensitive substring match on the label: query "cam" keeps "Camera"
                    // and "WebCam". An empty query matches every label, which is how the first
                    // load lists all apps.
                    if (name.toLowerCase().contains(query.toLowerCase())) {
                        TripleInfo appInfo = new TripleInfo(name, packageName, icon);
                        if (!hasPackage(packageName, resultList))
                            resultList.add(appInfo);
                    }
                }
                // String.compareTo is case-sensitive, so uppercase initials sort before lowercase
                // ones; for example, "Zoom" comes before "calendar".
                Collections.sort(resultList, new Comparator<TripleInfo>() {
                    @Override
                    public int compare(TripleInfo o1, TripleInfo o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                return resultList;
            }

            @Override
            protected void onPostExecute(ArrayList<TripleInfo> tripleInfos) {
                super.onPostExecute(tripleInfos);
                // Cleared here, with the refill and the refresh, so each load rebuilds the grid
                // instead of adding to it, even when the next load started before this one ended.
                apps.clear();
                apps.addAll(tripleInfos);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);

            }
        };
        task.execute();
    }

    /**
     * True when any item's package name equals packageName. An empty list gives false.
     */
    private boolean hasPackage(String packageName, ArrayList<TripleInfo> items) {
        if (items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPackageName().equals(packageName))
                return true;
        }

        return false;
    }

    private void addSearchWatcher() {
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a full background load for every character typed or deleted, using the
                // whole current text.
                loadApps(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupList() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // Dismisses the dialog first, then forwards the package name to the caller's callback.
        adapter = new AppListAdapter(context, apps, new TextCallback() {
            @Override
            public void deliver(String packageName) {
                dismiss();
                listener.deliver(packageName);
            }
        });
        recyclerView.setAdapter(adapter);
        loadApps("");
    }
}
