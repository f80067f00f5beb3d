/*
 * Shows a person's TMDB credits as rows of title, year and role, poster and kind. Each click goes
 * through ActionClickListener kind 10, which casts host to TmdbPersonActivity and opens that
 * credit. The credits list starts empty, is filled from outside, and sets the item count.
 */
package com.github.tvbox.osc.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tvbox.osc.api.TmdbClient;
import com.github.tvbox.osc.bean.tmdb.TmdbPerson;

import androidx.recyclerview.widget.RecyclerView;

import focus.FocusListener;
import app.util.AppUtils;
import media.callbacks.ButtonItemBinding;

import java.util.ArrayList;

public final class CreditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final EmptyMarker host;
    public final ArrayList credits;

    public CreditAdapter(EmptyMarker emptyMarker) {
        this.host = emptyMarker;
        this.credits = new ArrayList<>();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int i) {
        CreditHolder creditHolder = (CreditHolder) baseHolder;
        TmdbPerson.Credit credit = (TmdbPerson.Credit) this.credits.get(i);
        ButtonItemBinding buttonItemBinding = creditHolder.binding;
        ((TextView) buttonItemBinding.nameView).setText(credit.getDisplayName());
        String date = credit.getDate();
        // The year is the first four characters of the date, so "2010-05-14" gives "2010", and a
        // date shorter than four characters gives "".
        String substring = date.length() >= 4 ? date.substring(0, 4) : "";
        // Without a character, the detail is the year alone. With one, the year, a " · " separator
        // and the formatted character string are joined, and the separator is dropped when the
        // year is empty.
        String characterize = credit.getCharacter().isEmpty() ? substring : new StringBuilder(substring).append(!substring.isEmpty() ? " · " : "").append(creditHolder.itemView.getContext().getString(2131952470, credit.getCharacter())).toString();
        ((TextView) buttonItemBinding.detailView).setText(characterize);
        ((TextView) buttonItemBinding.roleView).setText(credit.isMovie() ? 2131952491 : 2131952493);
        AppUtils.loadCenteredImage(credit.getDisplayName(), TmdbClient.imageUrl(credit.getPosterPath(), "w342"), (ImageView) buttonItemBinding.avatarView);
        ((FrameLayout) buttonItemBinding.posterFrame).post(new DispatchRunnable(0, buttonItemBinding));
        ((LinearLayout) buttonItemBinding.root).setOnFocusChangeListener(new FocusListener(2, buttonItemBinding));
        ((LinearLayout) buttonItemBinding.root).setOnClickListener(new ActionClickListener(this, credit, 10));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CreditHolder(ButtonItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup));
    }

    @Override
    public final int getItemCount() {
        return this.credits.size();
    }
}
