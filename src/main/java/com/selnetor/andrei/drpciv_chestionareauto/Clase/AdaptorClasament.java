/*
 * Binds a ranking list of User objects to RecyclerView rows, one row per entry in list order. Each
 * bind sets name, rank and score, trophy and subscription badge tints, the avatar and the row
 * background, and a click opens UserActivity with the user's ID. The signed-in username from
 * Stocare is compared with each row to choose its highlight colours and where its avatar comes
 * from. Other users' avatars come from a local file or are fetched through Server on a background
 * thread and posted back to the main thread.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Clase;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Server;
import com.selnetor.andrei.drpciv_chestionareauto.Manageri.Stocare;
import com.selnetor.andrei.drpciv_chestionareauto.R;
import com.selnetor.andrei.drpciv_chestionareauto.activitati.UserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdaptorClasament extends RecyclerView.Adapter<AdaptorClasament.MyViewHolder>{

    private Context context;
    private ArrayList<User> useri;

    /**
     * The list is used as given, so its order is the ranking that the rows show.
     */
    public AdaptorClasament(Context context, ArrayList<User> useri) {
        this.context = context;
        this.useri = useri;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.continut_clasament, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Every view state is set on every bind, because holders are recycled and would otherwise
        // keep the previous user's trophy, badge, image or colours.
        final User user = useri.get(position);

        holder.nume.setText(user.getNume());
        // The rank is the list position plus one, so position 0 shows "#1".
        holder.poziție.setText("#" + (position + 1));
        holder.scor.setText("" + user.getScor());

        // Only the first three positions get a trophy, tinted gold, silver or bronze; every other
        // row hides it with GONE.
        switch (position) {
            case 0:
                holder.trofeu.setVisibility(View.VISIBLE);
                // When the signed-in user is first, the trophy takes the theme's colorPrimary
                // instead of galben, so it stays visible on the galben row background set below.
                if (Stocare.preiaUser(context).equals(user.username)) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                    int color = typedValue.data;
                    ImageViewCompat.setImageTintList(holder.trofeu, ColorStateList.valueOf(color));
                } else {
                    ImageViewCompat.setImageTintList(holder.trofeu, ColorStateList.valueOf(context.getResources().getColor(R.color.galben)));
                }
                break;
            case 1:
                holder.trofeu.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.trofeu, ColorStateList.valueOf(context.getResources().getColor(R.color.silver)));
                break;
            case 2:
                holder.trofeu.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.trofeu, ColorStateList.valueOf(context.getResources().getColor(R.color.bronze)));
                break;
            default:
                holder.trofeu.setVisibility(View.GONE);
        }

        // The subscription code picks the badge tint; any other value, including an empty string,
        // hides the badge.
        switch (user.getAbonament()) {
            case "drpciv_ab01":
                holder.badge.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.badge, ColorStateList.valueOf(context.getResources().getColor(R.color.bronze)));
                break;
            case "drpciv_ab02":
                holder.badge.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(holder.badge, ColorStateList.valueOf(context.getResources().getColor(R.color.silver)));
                break;
            case "drpciv_ab03":
                holder.badge.setVisibility(View.VISIBLE);
                // Same own-row check as the trophy: the signed-in user's top badge uses
                // colorPrimary against the galben background.
                if (Stocare.preiaUser(context).equals(user.username)) {
                    TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                    int color = typedValue.data;
                    ImageViewCompat.setImageTintList(holder.badge, ColorStateList.valueOf(color));
                } else {
                    ImageViewCompat.setImageTintList(holder.badge, ColorStateList.valueOf(context.getResources().getColor(R.color.galben)));
                }
                break;
            default:
                holder.badge.setVisibility(View.GONE);
                break;
        }

        // An empty avatar name shows the placeholder. The tag marks whose avatar the row shows now,
        // so a late fetch for a recycled row is dropped.
        holder.av.setTag(user.getAvatar());
        if (user.getAvatar().length() > 0) {
            // For the signed-in user the image is read only from the local profile file. When
            // there is no stored profile or no file, the placeholder shows and nothing is fetched.
            if (Stocare.preiaUser(context).equals(user.username)) {
                if (Stocare.areProfil(context)) { // Pentru user-ul logat, poza se afla in /imagini/profil
                    String file = context.getExternalFilesDir(null) + "/imagini/profil";
                    File imgFile = new File(file);
                    if (imgFile.exists()) {
                        Bitmap bMap = BitmapFactory.decodeFile(file);
                        holder.av.setImageBitmap(bMap);
                    } else {
                        holder.av.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_user));
                    }
                } else {
                    holder.av.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_user));
                }
            } else {
                String file = context.getExternalFilesDir(null) + "/imagini/clasament/" + user.getAvatar(); // Verific întâi ca pozele să nu fie oprite, poate le avem stocate
                File imgFile = new File(file);
                // The cached file is used only when it exists and preiaImaginiUtilizatori returns
                // false; otherwise the avatar is fetched again.
                if (imgFile.exists() && !Stocare.preiaImaginiUtilizatori(context)) {
                    Bitmap bMap = BitmapFactory.decodeFile(file);
                    holder.av.setImageBitmap(bMap);
                } else {
                    {
                        Log.d("debugi", "aci");
                        // The fetch runs off the main thread, and the result is posted to the main
                        // Looper because views may only be touched there. The placeholder shows
                        // while it loads.
                        holder.av.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_user));
                        // Each fetch gets its own single-thread executor.
                        final ExecutorService executorService = Executors.newSingleThreadExecutor();
                        final Handler handler = new Handler(Looper.getMainLooper());
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the executor thread, so this network call does not block
                                // the list.
                                String imageData = Server.preiaAvatarUser(user.getAvatar(), context);

                                // ui thread
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null or empty response, or a row now showing
                                        // another user, leaves the current image unchanged.
                                        if (imageData != null && imageData.length() > 0 && user.getAvatar().equals(holder.av.getTag())) {
                                            // The response is Base64 text decoded to bytes. If the
                                            // bytes are not an image, BitmapFactory returns null
                                            // and the view shows no image.
                                            byte[] imageAsBytes = Base64.decode(imageData, Base64.DEFAULT);
                                            Bitmap profil = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                                            holder.av.setImageBitmap(profil);
                                        }
                                    }
                                });
                            }
                        });
                        // shutdown does not cancel the task already submitted. It lets that task
                        // finish, and the thread ends after it.
                        executorService.shutdown();
                    }
                }
            }
        }else {
            // An empty avatar name shows the placeholder without any file check or fetch.
            holder.av.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_user));
        }

        // Rows alternate shades. For example, position 1 is odd and gets 0xFF191919 in night mode
        // or 0xFFF9F9F9 otherwise, while even positions get pure black or pure white.
        if (position % 2 != 0) {
            if (Stocare.isNightModeEnabled(context)) {
                holder.background.setBackgroundColor(0xFF191919);
            } else {
                holder.background.setBackgroundColor(0xFFF9F9F9);
            }
        } else {
            if (Stocare.isNightModeEnabled(context)) {
                holder.background.setBackgroundColor(0xFF000000);
            } else {
                holder.background.setBackgroundColor(0xFFFFFFFF);
            }
        }

        // Runs after the striping so that the signed-in user's row always ends up galben, whatever
        // its position.
        if (Stocare.preiaUser(context).equals(user.username)) {
            holder.background.setBackgroundColor(context.getResources().getColor(R.color.galben));
        }

        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserActivity.class);
                // UserActivity receives the user's ID under the "ID" key.
                intent.putExtra("ID", user.getID());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return useri.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so later binds reuse them.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nume, poziție, scor;
        ImageView av, trofeu, badge;
        LinearLayout background;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nume = itemView.findViewById(R.id.nume);
            poziție = itemView.findViewById(R.id.poziție);
            scor = itemView.findViewById(R.id.scor);
            av = itemView.findViewById(R.id.imagine);
            trofeu = itemView.findViewById(R.id.trofeu);
            badge = itemView.findViewById(R.id.badge);
            background = itemView.findViewById(R.id.background);

        }
    }
}
