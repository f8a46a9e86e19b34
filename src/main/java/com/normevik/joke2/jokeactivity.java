/*
 * Shows jokes from bundled XML asset files one at a time, with previous, next and share buttons
 * and a page label of the form "position/total". On each resume, a worker thread reads the assets
 * into a list of lists if they are not loaded yet. A handler on the main thread then closes the
 * progress dialog and shows the joke at the position saved through DataXiaoHuaService. Navigation
 * moves a 1-based position across all lists and writes it back, so the place is kept between runs.
 * A separate DOM-based path parses one file into a node list and walks it with a 0-based index.
 */
package com.normevik.joke2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.joke2.db.DataXiaoHuaService;
import com.normevik.joke2.db.XiaoHua;
import com.normevik.joke2.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the click listener itself, so onClick tells the three buttons apart by view id.
 */
public class jokeactivity extends Activity implements View.OnClickListener {
	private Button buttonUp,buttonDown;
	private Button buttonColl, buttonMsg, buttonTest;
	private TabHost myTabHost;
	private TextView mTVPage, textTitle, textContent;
	private ListView listViewColl;
	private static ProgressDialog mProgressDlg;
	private Thread mThread;
	private Context context;
	private DataXiaoHuaService mLocalDataXiaoHuaService;

	private int mOffsetIndex=1664;
	/**
	 * Holds one inner list per asset file, in reading order. It stays null until the first load,
	 * and loadJokes checks that to decide whether to read.
	 */
	private List<List<XiaoHua>> mAllList =null;
	/**
	 * Holds a 1-based position over all lists combined, valid from 1 to mMaxCount. The same value
	 * is stored as the reading history.
	 */
	private int mXiaohuaIndex;
	/**
	 * Holds the total number of jokes across mAllList; 0 means it has not been counted yet.
	 */
	private int mMaxCount;
	/**
	 * Holds the joke on screen; GetCurIndexXiaoHua sets it and ShareJoke reads it.
	 */
	private XiaoHua xh;

	/**
	 * On message 1, this reloads every asset file on the thread that created the handler. It
	 * resets the position to 1 but does not refresh the views.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					ReadAllXml();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Holds a 0-based position within mNodes, used only by the DOM-based methods.
	 */
	int mIndex = 0;
	NodeList mNodes = null;
	Element mRoot;
	Document mDocument;
	DocumentBuilderFactory mFactory = null;
	DocumentBuilder mBuilder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button btnShare;
		buttonUp=(Button)findViewById(R.id.button_up);
		buttonDown=(Button)findViewById(R.id.button_down);
		mTVPage = (TextView) findViewById(R.id.tv_page);
		textTitle = (TextView) findViewById(R.id.text_title);
	    textContent =(TextView) findViewById(R.id.text_content);
	    btnShare=(Button)findViewById(R.id.button_share);
	    btnShare.setOnClickListener(this);

	    buttonUp.setTextColor(Color.BLACK);
	    buttonDown.setTextColor(Color.BLACK);
	    btnShare.setTextColor(Color.BLACK);


		buttonUp.setOnClickListener(this);
		buttonDown.setOnClickListener(this);

	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_up:
			// GetPrev returns false at the first joke, and the toast is the only feedback then.
			if(!GetPrev())
				Toast.makeText(jokeactivity.this,"已到了最前一篇！", 1000).show();
			break;
		case R.id.button_down:
			if(!GetNext())
				Toast.makeText(jokeactivity.this,"已到了最后一篇！", 1000).show();
			break;
		case R.id.button_share:
			ShareJoke();
			break;
		default:
			break;
		}
	}

	private void ShareJoke() {

		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The question becomes the share subject and the answer the message body.
		intent.putExtra(Intent.EXTRA_SUBJECT,xh.getQuestion());
		intent.putExtra(Intent.EXTRA_TEXT, xh.getAnswer() );
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooser=Intent.createChooser(intent, "笑话分享");
		startActivity(chooser);
	}
	private void UpdateTextView() {
		Constants.setXiaoHuaTextView(xh, textTitle, textContent);
	}
	private void UpdateTextView(String title,String text) {
		textTitle.setText(title);
		// The four leading spaces indent the first line of the text.
		textContent.setText("    "+text);
	}

	private void ReadOneXml(){
		try {
			ReadXiaohuaXml("05000-06000.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts the lists and the count anew and moves back to the first joke. The files are added in
	 * this order, and the overall index walks the lists in that same order. An exception from any
	 * file skips the files after it and the count.
	 */
	private void ReadAllXml(){
		mAllList=new ArrayList<List<XiaoHua>>();
		mMaxCount=0;
		mXiaohuaIndex=1;
		try {
			ReadXiaohuaXml("05000-06000.xml");
			ReadXiaohuaXml("06000-07000.xml");
			ReadXiaohuaXml("07000-08000.xml");
			ReadXiaohuaXml("08000-09000.xml");

			GetAllXiaohuaCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mAllList must already exist; ReadAllXml creates it before reading.
	 */
	private void ReadXiaohuaXml(String xmlpath) throws Exception {
		// Assets are opened by name relative to the assets folder; a missing file throws an
		// IOException that the caller must handle.
		InputStream inputStream = getResources().getAssets().open(xmlpath);
		List<XiaoHua> xiaohuasList = SaxReadXiaoHuaxml.readXml(inputStream);
		// Appending keeps file order, which GetCurIndexXiaoHua relies on when it subtracts list
		// sizes.
		mAllList.add(xiaohuasList);
	}

	private int GetAllXiaohuaCount(){
		// The sum is computed only while the total is 0, so later calls return the stored total;
		// ReadAllXml resets it first. If every list is empty the total stays 0 and GetNext never
		// advances.
		if(mMaxCount==0)
		for(int i=0;i<mAllList.size();i++){
			List<XiaoHua> xiaohuasList=mAllList.get(i);
			mMaxCount+=xiaohuasList.size();
		}
		return mMaxCount;
	}
	// Maps the 1-based overall index onto the list holding that joke
	private void GetCurIndexXiaoHua(){
		int index=mXiaohuaIndex;
		// With two lists of 1000, position 1500 exceeds the first list, leaving 500, and picks
		// item 499 of the second. A position above the total leaves xh unchanged.
		for(int i=0;i<mAllList.size();i++){
			if(index<=mAllList.get(i).size()){
				xh=mAllList.get(i).get(index-1);
				break;
			}else{
				index-=mAllList.get(i).size();
			}
		}
	}

	private boolean GetPrev(){
		if(mXiaohuaIndex>1){
			mXiaohuaIndex--;
			// The label, for example 42/4000, is set before the joke is looked up.
			String index=String.valueOf(mXiaohuaIndex)+"/"+String.valueOf(mMaxCount);
			mTVPage.setText(index);
			GetCurIndexXiaoHua();

			Constants.setXiaoHuaTextView(xh, textTitle, textContent);
			// Saves the new position under the fixed history id so ShowFirstJoke can restore it on
			// the next resume.
			mLocalDataXiaoHuaService.updateHistoryInfoById(mXiaohuaIndex,Constants.HISTORYINFO_ID);
			return true;
		}
		return false;
	}
	private boolean GetNext(){
		// Capping at mMaxCount keeps the position from passing the last joke.
		if(mXiaohuaIndex<mMaxCount){
			mXiaohuaIndex++;
			String index=String.valueOf(mXiaohuaIndex)+"/"+String.valueOf(mMaxCount);
			mTVPage.setText(index);
			GetCurIndexXiaoHua();

			Constants.setXiaoHuaTextView(xh, textTitle, textContent);
			mLocalDataXiaoHuaService.updateHistoryInfoById(mXiaohuaIndex,Constants.HISTORYINFO_ID);

			return true;
		}
		return false;
	}
	
	private void ReadXml(String path) {
		InputStream ins = null;
		try {
			mFactory = DocumentBuilderFactory.newInstance();
			mBuilder = mFactory.newDocumentBuilder();
			ins = getResources().getAssets().open(path);
			mDocument = mBuilder.parse(ins);
			mRoot = mDocument.getDocumentElement();
			// mNodes holds the joke elements in document order. ShowJoke, PrevJoke, NextJoke and
			// WriteToDB all index into it, so this must run first.
			mNodes = mRoot.getElementsByTagName("joke");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	private void ShowJoke(int index) {
		try {
			// Out-of-range indexes are ignored and leave mIndex unchanged.
			if (index >= 0 && index < mNodes.getLength()) {
				Element joke = (Element) mNodes.item(index);

				String Title = "";
				// Only the first text child is read, and the title is left blank.
				Element q = (Element) joke.getElementsByTagName("text").item(0);
				String content = q.getFirstChild().getNodeValue();
				UpdateTextView(Title,content);
				mIndex = index;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void WriteToDB() {
		int count = mNodes.getLength();

		// Stores each joke's first title and text as a new XiaoHua, in node order.
		for (int i = 0; i < count; i++) {
			Element joke = (Element) mNodes.item(i);
			Element ta = (Element) joke.getElementsByTagName("title").item(0);
			String Title = ta.getFirstChild().getNodeValue();

			Element q = (Element) joke.getElementsByTagName("text").item(0);
			String content = q.getFirstChild().getNodeValue();
			XiaoHua xh = new XiaoHua(Title, content);
			mLocalDataXiaoHuaService.saveXiaoHua(xh);
		}
	}

	private boolean PrevJoke() {
		if (mIndex > 0) {
			try {
				Element joke = (Element) mNodes.item(mIndex - 1);
				String Title = "";
				Element q = (Element) joke.getElementsByTagName("text").item(0);
				String content = q.getFirstChild().getNodeValue();

				UpdateTextView(Title,content);

				// mIndex moves only after the text was set, so a failure keeps the old position.
				mIndex--;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	private boolean NextJoke() {
		try {
			// Stops at the last node: with 10 nodes and mIndex 9, 9 + 1 >= 10 returns false.
			if (mIndex + 1 >= mNodes.getLength())
				return false;
			Element joke = (Element) mNodes.item(mIndex + 1);
			String Title = "";
			Element q = (Element) joke.getElementsByTagName("text").item(0);
			String content = q.getFirstChild().getNodeValue();
			UpdateTextView(Title,content);
			mIndex++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so returning to the screen re-reads the saved
		// position even when the lists are loaded.
		processThread();

	}
	@Override
	protected void onPause(){
		super.onPause();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// The back key opens a confirmation dialog, and only its positive button finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(jokeactivity.this)
					.setTitle("提示")
					.setMessage("确定要离开吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {

									jokeactivity.this.finish();
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
			// Returning true consumes the key, so the default back handling does not close the
			// activity at once.
			ret=true;
		}else{
			ret=super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void processThread() {
		// The dialog is shown on the main thread before the worker starts. It stays up until
		// handler gets the done message.
		mProgressDlg = ProgressDialog.show(jokeactivity.this, "初始化", "正在加载笑话内容...");
		new Thread() {
			public void run() {
				loadJokes();
				// Message 0 goes to handler, not mHandler, which acts only on 1.
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void loadJokes() {

		// Reading is skipped once the lists hold data, so later resumes do not reread the assets.
		if (mAllList==null||mAllList.size() <= 0) {
			try {
				ReadAllXml();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during construction on the main thread, so its handleMessage runs there and may
	 * update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mProgressDlg.dismiss();
			mProgressDlg = null;
			ShowFirstJoke();
		}
	};

	private void ShowFirstJoke() {
		// A new service is made on each call and kept for GetPrev and GetNext, which write through
		// it.
		mLocalDataXiaoHuaService = new DataXiaoHuaService(this);
		// Replaces the position 1 set by ReadAllXml with the stored history position.
		mXiaohuaIndex=mLocalDataXiaoHuaService.getHistoryInfoById(Constants.HISTORYINFO_ID).getXid();

		GetCurIndexXiaoHua();
		Constants.setXiaoHuaTextView(xh, textTitle, textContent);
		String index=String.valueOf(mXiaohuaIndex)+"/"+String.valueOf(mMaxCount);
		mTVPage.setText(index);
	}
}
