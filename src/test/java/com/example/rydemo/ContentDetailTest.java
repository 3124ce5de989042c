/*
 * Follows a content item from the ZzActivity list into TwoDetailActivity and checks what its
 * detail page shows and does. The detail's list puts the item head at position 1, after the pull
 * header, followed by the related reads and then the load-more footer; row, text and footer come
 * from ArticleDetailTest and CategoryListTest. The head shows the item, a WebView page, the expert
 * card, a like button and the consult button, while the share icon sits on the activity itself.
 * The last test starts both OneDetailActivity and TwoDetailActivity with an id the stub doesn't
 * know, and checks that their heads stay empty and that likes send nothing.
 */
package com.example.rydemo;

import static com.example.rydemo.ArticleDetailTest.row;
import static com.example.rydemo.ArticleDetailTest.text;
import static com.example.rydemo.CategoryListTest.footer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.rydemo.activitys.OneDetailActivity;
import com.example.rydemo.activitys.TwoDetailActivity;
import com.example.rydemo.activitys.WebViewActivity;
import com.example.rydemo.activitys.ZzActivity;
import com.gb.gbly.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The content detail (TwoDetailActivity); and what the detail screens do with an unknown id. */
public class ContentDetailTest extends AppTestBase {

	@Test
	public void contentFromListShowsExpertAndReadsAndTakesConsultLikeAndShare() {
		int lists = requests("contents").size();
		ZzActivity list = start(ZzActivity.class, new Intent(RuntimeEnvironment.getApplication(), ZzActivity.class));
		waitForRequests("contents", lists + 1);
		ListView rows = (ListView) list.findViewById(R.id.xListView_zz);
		// Position getHeaderViewsCount() is the first row after the list's headers.
		View row = row(rows, rows.getHeaderViewsCount());
		// This is the list's like count; the detail head must show the same number, and one more
		// after a like.
		String likes = text(row, R.id.tv_like_thrid);
		row.findViewById(R.id.layout_thrid).performClick();
		Intent open = nextStarted(list);
		// The first content row opens item 301.
		assertEquals("301", open.getStringExtra("id"));

		int details = requests("contentDetail").size();
		final TwoDetailActivity detail = start(TwoDetailActivity.class, open);
		waitForRequests("contentDetail", details + 1);
		ListView page = (ListView) detail.findViewById(R.id.xListView_detail);
		final View head = row(page, 1);
		assertEquals("肝硬化常见症状一览", text(head, R.id.tv_title));
		assertEquals("2024-05-16", text(head, R.id.tv_riqi));
		assertEquals("科普站", text(head, R.id.tv_source));
		assertEquals(likes, text(head, R.id.tv_like_item));
		// Only a lower bound on the read count is checked, not an exact value.
		assertTrue(Integer.parseInt(text(head, R.id.tv_eye_item)) > 450);
		String url = shadowOf((WebView) head.findViewById(R.id.webView)).getLastLoadedUrl();
		// The WebView loads the stub's page for the item's id.
		assertTrue(url, url.endsWith("/files/page.html?id=301"));

		// the expert card, with the avatar fetched from the stub (96 px, the placeholder has 48)
		assertEquals("王建华", text(head, R.id.tv_name));
		assertEquals("主任医师", text(head, R.id.tv_type));
		assertEquals("肝硬化、脂肪肝的中西医结合治疗", text(head, R.id.tv_content));
		// The avatar arrives asynchronously, so the check polls until the ImageView holds a 96-px
		// bitmap instead of the 48-px placeholder.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable avatar = ((ImageView) head.findViewById(R.id.img_tx_men)).getDrawable();
				return avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap().getWidth() == 96;
			}
		});
		head.findViewById(R.id.btn_zxzx).performClick();
		Intent consult = nextStarted(detail);
		assertEquals(WebViewActivity.class.getName(), consult.getComponent().getClassName());
		assertTrue(consult.getStringExtra("url").endsWith("/files/page.html?expert=1"));

		// like once: the count shown rises by one and the stub has it; a second tap sends nothing
		int praises = requests("addContentPraise").size();
		head.findViewById(R.id.line_zan_item).performClick();
		waitForRequests("addContentPraise", praises + 1);
		assertEquals("301", requests("addContentPraise").get(praises).get("id"));
		assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(head, R.id.tv_like_item));
		// A second tap on the same item must not send another praise; settle lets any pending
		// request go out before the count is compared.
		head.findViewById(R.id.line_zan_item).performClick();
		settle();
		assertEquals(praises + 1, requests("addContentPraise").size());

		detail.findViewById(R.id.img_share).performClick();
		// The started intent is a chooser, and the ACTION_SEND it wraps sits in its EXTRA_INTENT.
		Intent send = nextStarted(detail).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the title, a space, then a link carrying id=301 followed by more
		// parameters.
		assertTrue(shared, shared.startsWith("肝硬化常见症状一览 http") && shared.contains("id=301&"));

		// the related read opens its own detail and closes this one
		View read = row(page, 2);
		assertEquals("出现蜘蛛痣意味着什么", text(read, R.id.tv_title_thrid));
		read.findViewById(R.id.layout_thrid).performClick();
		Intent next = nextStarted(detail);
		assertEquals(TwoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("302", next.getStringExtra("id"));
		// Opening a read finishes the current detail rather than stacking a second one on it.
		assertTrue(detail.isFinishing());
	}

	/** Load-more on the related reads appends their next page, and the page keeps showing the item. */
	@Test
	public void loadMoreAppendsTheNextPageOfReads() {
		int details = requests("contentDetail").size();
		TwoDetailActivity detail = start(TwoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TwoDetailActivity.class).putExtra("id", "101").putExtra("type", "2"));
		waitForRequests("contentDetail", details + 1);
		ListView page = (ListView) detail.findViewById(R.id.xListView_detail);
		// The count is two headers (pull header and item head), 20 reads and the footer.
		assertEquals(2 + 20 + 1, page.getAdapter().getCount());

		footer(page).performClick();
		waitForRequests("contentDetail", details + 2);
		// The load-more request is this screen's second contentDetail request, and it asks for
		// page 2.
		assertEquals("2", requests("contentDetail").get(details + 1).get("pn"));
		// Four more reads are appended after the first 20, while the headers and footer stay.
		assertEquals(2 + 24 + 1, page.getAdapter().getCount());
		String url = shadowOf((WebView) row(page, 1).findViewById(R.id.webView)).getLastLoadedUrl();
		// The head still shows item 101 after the append.
		assertTrue(url, url.endsWith("/files/page.html?id=101"));
	}

	@Test
	public void unknownIdShowsNoContentAndTakesNoLike() {
		int details = requests("contentDetail").size();
		int praises = requests("addContentPraise").size();
		OneDetailActivity article = start(OneDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OneDetailActivity.class).putExtra("id", "999").putExtra("type", 1));
		TwoDetailActivity content = start(TwoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TwoDetailActivity.class).putExtra("id", "999").putExtra("type", "3"));
		// Each screen sends one contentDetail request, so two are awaited.
		waitForRequests("contentDetail", details + 2);

		ListView experts = (ListView) article.findViewById(R.id.xListView_onedetail);
		ListView reads = (ListView) content.findViewById(R.id.xListView_detail);
		for (ListView list : new ListView[] { experts, reads }) {
			View head = row(list, 1);
			assertEquals("", text(head, R.id.tv_title));
			assertEquals("", text(head, R.id.tv_riqi));
			assertEquals("0", text(head, R.id.tv_like_item));
			assertNull(shadowOf((WebView) head.findViewById(R.id.webView)).getLastLoadedUrl());
			// The three positions are the two headers and the footer, with no expert or read rows
			// between them.
			assertEquals("no rows", 3, list.getAdapter().getCount());
			// The like is tapped on each empty head, and no praise may follow.
			head.findViewById(R.id.line_zan_item).performClick();
		}
		// The expert card on the content head stays empty too.
		assertEquals("", text(row(reads, 1), R.id.tv_name));
		settle();
		assertEquals(praises, requests("addContentPraise").size());
	}
}
