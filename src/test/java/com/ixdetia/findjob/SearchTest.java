package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.FulltimePostListItem;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.bean.ParttimePostListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The left menu's search: keyword, area and the search history. */
public class SearchTest extends AppTestBase {

	/** The main screen, its left menu open with the areas loaded. */
	static MainActivity openSearchMenu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_search_ll);
		// the first opened city is picked once the list has loaded
		waitFor(() -> {
			advance(20);
			return "宁波".equals(search.AreaName);
		});
		main.findViewById(R.id.search_bar_bt).performClick();
		return main;
	}

	/** The post titles on the result page, once the list shows rows. */
	static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.cont_resultlist_lv);
		List<String> out = new ArrayList<String>();
		ListAdapter a = list == null ? null : list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object row = a.getItem(i);
			out.add(row instanceof FulltimePostListItem ? ((FulltimePostListItem) row).getPostname()
					: ((ParttimePostListItem) row).getPostname());
		}
		return out;
	}

	@Test
	public void keywordSearchListsTheMatchingPosts() {
		MainActivity main = openSearchMenu();
		((EditText) main.findViewById(R.id.input_searchbar_et)).setText("销售");
		main.findViewById(R.id.search_searchbar_bt).performClick();
		waitFor(() -> rows(main).size() > 0);
		// the released 宁波 posts with 销售 in the title, newest first
		assertEquals(Arrays.asList("销售代表", "外贸销售", "电话销售", "销售经理", "网络销售"), rows(main));
		assertEquals("销售+宁波", text(main, R.id.title_bar_tv));
	}

	/** The history keeps the newest search first, at most six, without repeats; a tap searches again. */
	@Test
	public void historyRules() {
		MainActivity main = openSearchMenu();
		EditText et = (EditText) main.findViewById(R.id.input_searchbar_et);
		for (String word : new String[] { "客服", "销售", "文员", "销售", "前台", "厨师", "物流" }) {
			et.setText(word);
			main.findViewById(R.id.search_searchbar_bt).performClick();
			waitFor(() -> text(main, R.id.title_bar_tv).equals(word + "+宁波"));
		}
		et.setText("Java");
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> text(main, R.id.title_bar_tv).equals("Java+宁波") && rows(main).size() == 2);

		et.performClick();
		ViewGroup history = (ViewGroup) main.findViewById(R.id.history_searchbar_fl);
		assertEquals(View.VISIBLE, main.findViewById(R.id.history_searchbar_ll).getVisibility());
		assertEquals(Arrays.asList("Java+宁波", "物流+宁波", "厨师+宁波", "前台+宁波", "文员+宁波", "销售+宁波"), texts(history));

		history.getChildAt(2).performClick();
		waitFor(() -> text(main, R.id.title_bar_tv).equals("厨师+宁波") && rows(main).size() == 2);
		assertEquals(Arrays.asList("厨师", "厨师长"), rows(main));

		main.findViewById(R.id.clearhistory_searchbar_bt).performClick();
		assertEquals(0, history.getChildCount());
		et.performClick();
		assertEquals(0, history.getChildCount());
	}

	/** A keyword with a plus comes back whole from the history; while the areas are missing an entry searches with no area. */
	@Test
	public void historyKeepsAPlusAndServesWithoutTheAreas() {
		MainActivity main = openSearchMenu();
		EditText et = (EditText) main.findViewById(R.id.input_searchbar_et);
		et.setText("C++");
		main.findViewById(R.id.search_searchbar_bt).performClick();
		et.performClick();
		((ViewGroup) main.findViewById(R.id.history_searchbar_fl)).getChildAt(0).performClick();
		assertEquals("C++", main.myResultFragment.KeyWord);
		assertEquals(2010000, main.myResultFragment.AreaCode);
		String options = MyConstant.URL_OptionData;
		MyConstant.URL_OptionData = "http://127.0.0.1:1/x.aspx";
		try {
			MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
			again.findViewById(R.id.input_searchbar_et).performClick();
			((ViewGroup) again.findViewById(R.id.history_searchbar_fl)).getChildAt(0).performClick();
			assertEquals("C++", again.myResultFragment.KeyWord);
			assertEquals(0, again.myResultFragment.AreaCode);
		} finally {
			MyConstant.URL_OptionData = options;
		}
	}
}
