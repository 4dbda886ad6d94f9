package com.peltatix.playpiano.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Single-line search box; the keyboard's search/enter key hands the typed text to the listener.
 */
public class SearchView extends EditText {
    private SearchViewListener listener;

    public interface SearchViewListener {
        void onSearch(String query);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware enter arrives twice (down and up); only the first counts.
                String query = getText().toString();
                if (listener != null && !query.isEmpty() && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    listener.onSearch(query);
                }
                return true;
            }
        });
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }
}
