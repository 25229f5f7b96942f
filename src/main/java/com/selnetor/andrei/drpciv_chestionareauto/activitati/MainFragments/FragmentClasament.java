/*
 * Shows a ranking list for the signed-in user, with a help popup and, when the server reports one,
 * a trophy popup. onCreateView wires the views and hides the banner ad when Stocare says ads are
 * off. It then either starts actualizare or, when the stored email equals the sentinel
 * "neconectat", shows only the alert text. actualizare runs three Server calls on a worker thread
 * and hands the results to the main thread, which builds the adapter, writes the user's rank and
 * scrolls near it. The views and the useri list are fields, so the swipe-refresh listener and the
 * posted callback both reach the same instances.
 */
package com.selnetor.andrei.drpciv_chestionareauto.activitati.MainFragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AbstractFragment;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.AdaptorClasament;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.User;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentClasament extends AbstractFragment {

    /**
     * The views and the layout manager are assigned in onCreateView and reused by every later
     * actualizare run, so they must be set before actualizare is first called.
     */
    RecyclerView lista;
    AdaptorClasament adaptor;
    LinearLayoutManager manager;
    ProgressBar loading;
    TextView posiție;
    /**
     * Username from Stocare, compared with each User's getUsername() to find the rank. It is read
     * once in onCreateView, so a stored change is seen only after the view is created again.
     */
    String user;
    TextView alert;
    /**
     * Written on the worker thread and read in the main-thread callback posted after that write.
     * It stays null until a run with a positive league has finished.
     */
    ArrayList<User> useri=null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clasament, container, false);

        // The request is always built but sent only when Stocare.areAds is true; otherwise the
        // banner is set to GONE and takes no space.
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (Stocare.areAds(getContext()))
            mAdView.loadAd(adRequest);
        else mAdView.setVisibility(View.GONE);

        lista = (RecyclerView) view.findViewById(R.id.lista_clasament);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        loading = (ProgressBar) view.findViewById(R.id.progressbar);
        lista.setItemAnimator(new DefaultItemAnimator());
        manager = new LinearLayoutManager(getContext());
        lista.setLayoutManager(manager);
        posiție = (TextView) view.findViewById(R.id.poziție);
        user = Stocare.preiaUser(getContext());
        alert = (TextView) view.findViewById(R.id.avert);

        // The sentinel check comes before any network call. Without an account the spinner, the
        // rank label and the list are hidden and only the alert is shown.
        if (!Stocare.preiaEmail(getContext()).equals("neconectat"))
            actualizare();
        else {
            loading.setVisibility(View.GONE);
            alert.setVisibility(View.VISIBLE);
            posiție.setVisibility(View.GONE);
            lista.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same sentinel check as at creation, so a signed-out user's pull only ends the
                // gesture.
                if (!Stocare.preiaEmail(getContext()).equals("neconectat"))
                    actualizare();
                // The refresh indicator is cleared at once rather than when actualizare finishes,
                // because the fetch runs asynchronously and nothing reports back to this layout.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        ImageView alertaClasament = view.findViewById(R.id.question);
        alertaClasament.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help layout is inflated with no parent and shown full screen; it is
                // dismissed through its închidere button.
                View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tutorial_clasament, null);
                PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                popupWindow.setOutsideTouchable(true);
                // The constructor passes focusable true, and this call overrides it, so the popup
                // does not take input focus.
                popupWindow.setFocusable(false);
                popupWindow.setTouchable(true);
                Button închidere = popupView.findViewById(R.id.închidere);
                închidere.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.showAtLocation(popupView, Gravity.CENTER,0 ,0);
            }
        });


        return view;
    }

    /**
     * Fetches the league, the ranking and the trophy state off the main thread, then applies them
     * through a main-looper handler. Each call creates its own single-thread executor. When
     * offline, only a toast is shown and the views stay as they were. The email is read before the
     * fetch and the results are dropped once the fragment is detached, when getContext() is null.
     */
    private void actualizare() {
        // A new executor is made per call. The shutdown() after execute lets the one queued task
        // finish and then ends the thread, so repeated refreshes do not pile up idle threads.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        String email = Stocare.preiaEmail(getContext());

        if (isOnline()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A league of zero or less skips the ranking request, and useri keeps whatever
                    // an earlier run stored.
                    int ligă = Server.preiaLigă(email);
                    if (ligă > 0)
                        useri = new ArrayList<>(Arrays.asList(Server.preiaClasament(email)));
                    // Requested on every run whatever the league; any positive value opens the
                    // trophy popup below.
                    int stare = Server.preiaNotificareTrofeu(email);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) return;

                            if (stare > 0) {
                                View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_trofeu, null);
                                PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setFocusable(false);
                                popupWindow.setTouchable(true);
                                TextView titlu = popupView.findViewById(R.id.titlu);
                                Button închidere = popupView.findViewById(R.id.închidere);
                                ImageView trofeu = popupView.findViewById(R.id.trofeu);
                                închidere.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                    }
                                });
                                // Values 1 to 3 choose the gold, silver or bronze tint and the
                                // matching place text. For example, stare 2 gives the silver tint
                                // and the place-2 message.
                                switch (stare) {
                                    case 1: {
                                        ImageViewCompat.setImageTintList(trofeu, ColorStateList.valueOf(getContext().getResources().getColor(R.color.galben)));
                                        titlu.setText("Felicitări, te-ai clasat pe locul 1 în liga precendentă!");
                                        break;
                                    }
                                    case 2: {
                                        ImageViewCompat.setImageTintList(trofeu, ColorStateList.valueOf(getContext().getResources().getColor(R.color.silver)));
                                        titlu.setText("Felicitări, te-ai clasat pe locul 2 în liga precendentă!");
                                        break;
                                    }
                                    case 3: {
                                        ImageViewCompat.setImageTintList(trofeu, ColorStateList.valueOf(getContext().getResources().getColor(R.color.bronze)));
                                        titlu.setText("Felicitări, te-ai clasat pe locul 3 în liga precendentă!");
                                        break;
                                    }
                                }
                                // Handler() with no argument binds to the current looper, which
                                // here is the main one. The popup therefore appears 200 ms later
                                // on the UI thread.
                                Handler handlerMesaj = new Handler();
                                handlerMesaj.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                                    }
                                }, 200);
                            }

                            if (ligă > 0) {
                                adaptor = new AdaptorClasament(getContext(), useri);
                                lista.setAdapter(adaptor);
                                loading.setVisibility(View.GONE);
                                // Linear search by username, where rank is index plus one. With 10
                                // users and a match at index 3, the label reads #4 and item 4 is
                                // placed 500 px below the list's top edge. A match at index 9, the
                                // last one, shows #10 and places item 9 itself 400 px down. With
                                // no match, the label and the scroll position stay as they were.
                                for (int i = 0; i < useri.size(); i++)
                                    if (user.equals(useri.get(i).getUsername())) {
                                        posiție.setText("#" + (i + 1));
                                        if (i < useri.size() - 1)
                                            manager.scrollToPositionWithOffset(i + 1, 500);
                                        else manager.scrollToPositionWithOffset(i, 400);
                                        break;
                                    }
                            } else {
                                // Reached when the league is not positive; the list keeps any
                                // adapter that an earlier run set.
                                alert.setText("Trebuie să completezi un chestionar pentru a te înscrie în clasament!");
                                alert.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.GONE);
                            }
                        }
                    });

                }
            });
            executor.shutdown();
        }
        else {
            făToast("Este necesară o conexiune activă la internet!", getContext());
        }
    }
}
