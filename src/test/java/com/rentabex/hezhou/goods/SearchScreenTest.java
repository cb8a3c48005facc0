/*
 * Drives SearchActivity opened from the home search box and from the goods list's search box. Hot
 * words come from DataProvider's hot list and fill a grid; typing fills a suggestion list from the
 * server. A tap on a hot word or a suggestion, the search button or the keyboard's search action
 * each open GoodsActivity in search mode with the chosen keywords, which nextGoods checks.
 */
package com.rentabex.hezhou.goods;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.activity.goods.SearchActivity;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.net.DataProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity: hot words, live suggestions, submitting by button or keyboard. */
public class SearchScreenTest extends AppTest {

	private static Intent nextGoods() {
		// Takes the next started intent and fails unless it targets GoodsActivity.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodsActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	private static List<String> suggestions(SearchActivity s) {
		ListView lv = s.findViewById(R.id.xListView);
		List<String> l = new ArrayList<>();
		// A row's text comes from the adapter item when it has one, otherwise from the trimmed
		// texts of its built view.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			l.add(lv.getAdapter().getItem(i) == null ? texts(lv.getAdapter().getView(i, null, lv)).trim() : String.valueOf(lv.getAdapter().getItem(i)));
		return l;
	}

	@Test
	public void homeSearchBoxShowsHotWordsAndATapSearchesForIt() {
		final MainActivity main = start(MainActivity.class);
		// Hot words load in the background; the grid is checked only once DataProvider holds them.
		waitFor(() -> !DataProvider.getHotList().isEmpty());
		main.findViewById(R.id.input_search).performClick();
		SearchActivity s = follow(SearchActivity.class);
		GridView grid = s.findViewById(R.id.mygridview);
		assertEquals(DataProvider.getHotList().size(), grid.getAdapter().getCount());
		assertEquals("口罩", texts(grid.getAdapter().getView(2, null, grid)).trim());
		// Tapping grid position 2 searches for that word, closes the search screen and records the
		// word in DataProvider.search_words.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent goods = nextGoods();
		assertEquals("search", goods.getStringExtra("type"));
		assertEquals("口罩", goods.getStringExtra("keywords"));
		assertTrue(s.isFinishing());
		assertEquals("口罩", DataProvider.search_words);
	}

	@Test
	public void typingShowsSuggestionsAndButtonKeyboardOrSuggestionSubmit() {
		GoodsActivity list = GoodsListTest.open("", "search", "维生素");
		list.findViewById(R.id.input_search).performClick();
		final SearchActivity s = follow(SearchActivity.class);
		EditText box = s.findViewById(R.id.input_search);
		box.setText("维生素");
		// The three matches for the typed word must show as suggestions, with the hot-word panel
		// hidden.
		waitFor(() -> s.findViewById(R.id.xListView).getVisibility() == View.VISIBLE && suggestions(s).size() == 3);
		assertEquals(View.GONE, s.findViewById(R.id.pop).getVisibility());
		assertTrue(suggestions(s).contains("复合维生素B片"));
		ListView lv = s.findViewById(R.id.xListView);
		int row = lv.getHeaderViewsCount() + suggestions(s).indexOf("复合维生素B片");
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		assertEquals("复合维生素B片", nextGoods().getStringExtra("keywords"));
		// A suggestion tap closes both the search screen and the goods list that opened it, so
		// only the new list remains.
		assertTrue(s.isFinishing() && list.isFinishing());

		// nothing typed: the hot words come back, and submitting just closes the screen
		final SearchActivity s2 = start(SearchActivity.class);
		EditText box2 = s2.findViewById(R.id.input_search);
		// Typing and then clearing brings the hot words back.
		box2.setText("x");
		box2.setText("");
		assertEquals(View.VISIBLE, s2.findViewById(R.id.pop).getVisibility());
		s2.findViewById(R.id.search_button).performClick();
		assertTrue(s2.isFinishing());
		assertNull(nextStarted());

		// typed fast: only the box's own text's suggestions, once; an emptied box shows none
		final SearchActivity fast = start(SearchActivity.class);
		EditText fastBox = fast.findViewById(R.id.input_search);
		// All three edits are made while the test holds the store's monitor; afterwards the list
		// must show 3 rows for the final text and still 3 after settle, with no later answer
		// adding more.
		synchronized (server.store()) {
			fastBox.setText("维生素");
			fastBox.setText("维");
			fastBox.setText("维生素");
		}
		waitFor(() -> suggestions(fast).size() == 3);
		settle();
		assertEquals(3, suggestions(fast).size());
		synchronized (server.store()) {
			fastBox.setText("维生");
			ListView fastList = fast.findViewById(R.id.xListView);
			// Right after an edit and before any answer, the list holds only its header and
			// footer, so old suggestions go at once.
			assertEquals(fastList.getHeaderViewsCount() + fastList.getFooterViewsCount(), fastList.getCount());
			fastBox.setText("");
		}
		settle();
		assertTrue(suggestions(fast).isEmpty());
		assertEquals(View.VISIBLE, fast.findViewById(R.id.pop).getVisibility());

		SearchActivity s3 = start(SearchActivity.class);
		((EditText) s3.findViewById(R.id.input_search)).setText(" 板蓝根 ");
		// Surrounding spaces are trimmed from the keywords before they are sent.
		s3.findViewById(R.id.search_button).performClick();
		assertEquals("板蓝根", nextGoods().getStringExtra("keywords"));

		SearchActivity s4 = start(SearchActivity.class);
		EditText box4 = s4.findViewById(R.id.input_search);
		box4.setText("血压计");
		// The keyboard's search action submits just like the button.
		box4.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent last = nextGoods();
		assertEquals("search", last.getStringExtra("type"));
		assertEquals("血压计", last.getStringExtra("keywords"));
	}
}
