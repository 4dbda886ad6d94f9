/*
 * A game page that only styles its title. When the back button is clicked, it sends the empty
 * message 2011 to the Handler given at construction, and that handler's owner decides what 2011
 * does.
 */
package com.peltatix.playpiano.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatix.playpiano.R;

/**
 * 游戏页：返回按钮向 MainActivity 的 handler 发送 2011，回到乐谱页
 */
public class GameFragment extends BaseFragment {
    private Handler handler;

    public GameFragment() {
    }

    /**
     * The handler is stored as given and used only by the back-button listener.
     */
    public GameFragment(Handler handler) {
        this.handler = handler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        ((TextView) view.findViewById(R.id.game_title)).setTypeface(fontFace);
        view.findViewById(R.id.back_to_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(2011);
            }
        });
        return view;
    }
}
