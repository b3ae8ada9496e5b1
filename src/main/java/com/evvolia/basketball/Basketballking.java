/*
 * Connects a Unity game to Android services: in-app billing, ads, Play Games sign-in,
 * leaderboards, achievements, saved-game snapshots and real-time two-player matches. Unity sends
 * "kind|arg1|arg2" strings to GetCSMessage, which posts them as Message objects to InnerHandler on
 * the main thread, and that handler dispatches to the methods below. Results go back to Unity
 * through UnityPlayer.UnitySendMessage, addressed to named game objects and methods. A match is
 * driven by a workThread that polls shared flags every 100 ms, and the real-time message listener
 * sets those flags as 13-byte packets arrive. Most callbacks and the static helpers work through
 * the static mAct, so onCreate must run before anything else.
 */
package com.evvolia.basketball;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.evvolia.moregames.callShop;
import com.evvolia.plugins.FacebookPage;
import com.evvolia.plugins.Share;
import com.evvolia.plugins.YoutubePage;
import com.evvolia.util.Admob;
import com.evvolia.util.IabBroadcastReceiver;
import com.evvolia.util.IabHelper;
import com.evvolia.util.IabResult;
import com.evvolia.util.Inventory;
import com.evvolia.util.MoreManager;
import com.evvolia.util.Purchase;
import com.evvolia.util.SnapshotCoordinator;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Unity host activity; it also receives inventory-change notices from IabBroadcastReceiver through
 * receivedBroadcast.
 */
public class Basketballking extends UnityPlayerActivity implements IabBroadcastReceiver.IabBroadcastListener
{
	/**
	 * Set in onCreate. InnerHandler, chargeResult, doReward and getDeviceUuid all reach the
	 * activity through this field, so any of them throws NullPointerException if it runs before
	 * onCreate.
	 */
	public static Basketballking mAct;
	public String TAG = "cocos2d-x debug info";
	public final String FREE_GAME = "0";
	public final String CHARGE_GAME = "1";
	public MoreManager moreManager;
	public static IabHelper mHelper = null;
	IabBroadcastReceiver mBroadcastReceiver;
	/**
	 * An item's index in this array is its purchase kind. MSG_PURCHASE uses arg1 as the index,
	 * chargeResult reports the index, and the price list sent to Unity follows this order. For
	 * example, kind 2 buys "basketballking_gold_10000".
	 */
	public static String[] ITEM_CODE = { "basketballking_gold_2000", "basketballking_gold_5000", "basketballking_gold_10000",
			"basketballking_gold_20000", "basketballking_gold_50000", "basketballking_gold_100000" };

	// Messages sent from Unity through GetCSMessage
	public static final int MSG_FACEBOOK_LINK = 101;
	public static final int MSG_YOUTUBE_LINK = 102;
	public static final int MSG_MOREGAME = 103;
	public static final int MSG_GOOGLELOGIN = 104;
	public static final int MSG_NATIONINFO = 105;
	public static final int MSG_REVIEW = 106;
	public static final int MSG_ACHIEVEMENT_VIEW = 107;
	public static final int MSG_LEADERBOARD_VIEW = 108;
	public static final int MSG_MULTIGAME = 109;
	public static final int MSG_PING = 110;
	public static final int MSG_HELP_LINK = 111;
	public static final int MSG_SHARE_LINK = 112;
	public static final int MSG_SAVEDGAME_SAVE = 113;
	public static final int MSG_SAVEDGAME_LOAD = 114;
	public static final int MSG_GMOBIRIXLINK = 115;
	public static final int MSG_REWARD = 116;
	public static final int MSG_GETUUID = 117;
	public static final int MSG_GETMYPATH = 118;
	public static final int MSG_GETOPPPATH = 119;
	public static final int MSG_SHOWBANDAD = 120;
	public static final int MSG_HIDEBANDAD = 121;
	public static final int MSG_SHOWMIDAD = 122;
	public static final int MSG_HIDEMIDAD = 123;
	public static final int MSG_SHOWFULLAD = 124;
	public static final int MSG_PURCHASE = 125;
	public static final int MSG_MULTIAIMODE = 126;
	public static final int MSG_MULTIAISTART = 127;
	/**
	 * Codes 301 to 305 submit leaderboard scores and achievements, and 501 and above control the
	 * match. Each code reaches InnerHandler as Message.what.
	 */
	public static final int MSG_LEADERBOARD_COINRANK = 301;
	public static final int MSG_LEADERBOARD_MULTIWIN = 302;
	public static final int MSG_LEADERBOARD_CLEANSHOTRANK = 303;
	public static final int MSG_LEADERBOARD_CHALLENGE_SCORE = 304;
	public static final int MSG_ACHIEVEMENT_RECORD = 305;
	public static final int MSG_MATCHING = 501;
	public static final int MSG_MULTISTART = 502;
	public static final int MSG_MULTICANCEL = 503;
	public static final int MSG_UPGRADE = 504;
	public static final int MSG_GOALIN = 505;
	public static final int MSG_EXIT = 506;
	public static final int MSG_GIVEUP = 507;
	public static final int MSG_RETRY = 508;
	public static final int MSG_REWARDAD_SHOW = 509;

	public static final boolean	DEBUG_ON = true;
	Admob myAdmob = null;
	/**
	 * Every ad format takes two unit ids, and onCreate passes them to Admob with the ADX_ id first
	 * and the MY_ id second.
	 */
	private static final String MY_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	private static final String ADX_AD_UNIT_ID = "YOUR_ADX_BANNER_AD_UNIT_ID";
	private static final String MY_MIDAD_UNIT_ID = "YOUR_ADMOB_MIDDLE_AD_UNIT_ID";
	private static final String ADX_MIDAD_UNIT_ID = "YOUR_ADX_MIDDLE_AD_UNIT_ID";
	private static final String MY_INTERAD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	private static final String ADX_INTERAD_UNIT_ID = "YOUR_ADX_INTERSTITIAL_AD_UNIT_ID";
	private static final String MY_REWARDAD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
	private static final String ADX_REWARDAD_UNIT_ID = "YOUR_ADX_REWARDED_AD_UNIT_ID";
	/**
	 * Set in onCreate from the network country ISO code, or "zz" when that is empty. Its bytes go
	 * into bytes 5 onward of the confirm packet.
	 */
	public String strCountry = "";
	public String strLanguage = "";
	/**
	 * Language codes that onCreate sends to Unity as "country|code". For example, a Korean locale
	 * on a Korean network gives "kr|1".
	 */
	public final int NATIONKIND_ENG = 0;
	public final int NATIONKIND_KR = 1;
	public final int NATIONKIND_JP = 2;
	public final int NATIONKIND_ZH_TW = 3;
	public final int NATIONKIND_ES = 4;
	public final int NATIONKIND_RU = 5;
	public final int NATIONKIND_PT = 6;
	public final int NATIONKIND_DE = 7;
	public final int NATIONKIND_FR = 8;
	public final int NATIONKIND_ZH_CN = 9;
	public final int NATIONKIND_IT = 10;
	public final int NATIONKIND_TH = 11;
	public final int NATIONKIND_IN = 12;
	public final int NATIONKIND_VI = 13;
	public final int NATIONKIND_HI = 14;
	public final int NATIONKIND_TR = 15;
	public String strOppCountry = "";
	/**
	 * Time in ms of the last quick-game request that was accepted. onCreate sets it, so a request
	 * made within 2 s of launch is also ignored.
	 */
	long mStartTime = 0;

	/**
	 * Activity request codes. onActivityResult passes every result to mHelper before checking
	 * these.
	 */
	static final int RC_REQUEST = 10003;
	static final int REQ_WAITING_ROOM = 1000;
	static final int REQ_ACHIEVEMENT = 10001;
	static final int REQ_LEADERBOARD = 10002;
	/**
	 * Preferences file and key where getDeviceUuid keeps the generated id.
	 */
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static final String PREFS_FILE = "device_id.xml";
	/**
	 * Shared progress dialog. Null means none is showing, and showWaitDialog creates one only
	 * then.
	 */
	static ProgressDialog waitDialog;
	/**
	 * States of workThread. mThreadType is volatile because room and message callbacks write it
	 * while the worker thread reads it.
	 */
	public final int THREAD_NONE = 0;
	public final int THREAD_GAME_START = 1;
	public final int THREAD_GAME_ING = 2;
	public final int THREAD_CH_CHANGE = 3;
	public final int THREAD_FIRST = 4;
	public final int THREAD_START_READY = 5;
	public final int THREAD_CONNECT_CHECK = 6;
	public volatile int mThreadType = THREAD_NONE;
	/**
	 * Ping periods that have passed with no incoming packet. Every received packet resets it to 0,
	 * and once it passes 5 during play the opponent is reported as gone.
	 */
	public int mPingTimer = 0;
	/**
	 * Handshake flags. The message listener and broadcastFirstAfter set them, and workThread
	 * checks them and clears them.
	 */
	boolean mbSendConfirm = false;
	boolean mbRecvConfirm = false;
	boolean mbRecvUpgrade = false;

	/**
	 * Every packet is exactly this many bytes. The receiver ignores any message of another length,
	 * and unused trailing bytes stay 0.
	 */
	final int MESSAGE_LEN = 13;

	/**
	 * Confirm packet layout: byte 0 is P_CONFIRM, bytes 1 to 4 are random values from 0 to 126,
	 * and bytes 5 to 8 hold the country code. mRecvFirstMsg holds the peer's copy.
	 */
	public byte[] mSendFirstMsg = new byte[MESSAGE_LEN];
	public byte[] mRecvFirstMsg = new byte[MESSAGE_LEN];

	// Message Kinds
	public final byte P_CONFIRM = 'C';
	/**
	 * Packet kinds, carried in byte 0 and switched on in onRealTimeMessageReceived.
	 */
	public final byte P_START = 'S';
	public final byte P_PING = 'P';
	public final byte P_NATION = 'N';
	public final byte P_CONNECTCHECK = 'K';
	public final byte P_CONNECTSUCC = 'U';
	public final byte P_UPGRADE = 'G';
	public final byte P_GOALIN = 'I';
	public final byte P_EXIT = 'E';
	public final byte P_RETRY = 'R';

	public final byte FIRST_S = 0;
	public final byte AFTER_R = 6;
	/**
	 * Room participants, or null when there is no room, in which case broadcastMessage sends
	 * nothing.
	 */
	ArrayList<Participant> mParticipants = null;
	/**
	 * Holds the player's display name after onSignInSucceeded. onConnectedToRoom then replaces it
	 * with the room participant id, which broadcastMessage and onRoomConnected compare against to
	 * skip the local player.
	 */
	String mMyId = null;
	String mRoomId = null;
	String mMyPlayerId = null;
	/**
	 * Set when the peer sends P_CONNECTCHECK (RecvCheck) or P_CONNECTSUCC (RecvCheckTwo).
	 * onRoomCreated clears both.
	 */
	public boolean RecvCheck = false;
	public boolean RecvCheckTwo = false;
	RoomConfig		mRoomConfig;

	// Message to replay once sign-in has succeeded (0 = none)
	public byte[] mSignInNextAction = new byte[4];
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper, and
	 * all Unity requests run on the main thread.
	 */
	public InnerHandler mHandler = new InnerHandler(this);
	public boolean isConnected = false;
	/**
	 * True while a snapshot load started by mySavedGameLoad is in flight. While it is set, a
	 * second load and any save through mySavedGameSave are skipped.
	 */
	private boolean isGooSaving = false;
	public String mstrPid = null;
	/**
	 * Passed to IabHelper and posted with each reward request.
	 */
	private String GAMEID = "1270";
	/**
	 * Local player stats sent in bytes 1 to 4 of the P_UPGRADE packet. They are cast to byte, so a
	 * value of 200 goes out as -56. The opp* fields hold the peer's values as received.
	 */
	public int myMultiWinRate = 0;
	public int oppMultiWinRate = 0;
	public int myBallUpgrade = 0;
	public int myRimUpgrade = 0;
	public int myBonusUpgrade = 0;
	public int oppBallUpgrade = 0;
	public int oppRimUpgrade = 0;
	public int oppBonusUpgrade = 0;
	public boolean nowIsMultiPlay = false;
	/**
	 * Counts connect-check rounds. When it passes 10, the match fails.
	 */
	public int MatchingCheckDelay = 0;

	// Save Game
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_UNUSED = 5001;
	private static final int RC_SAVE_SNAPSHOT = 9004;
	private static final int RC_LOAD_SNAPSHOT = 9005;

	/**
	 * Limits how many times processSnapshotOpenResult resolves and recurses on a repeated
	 * conflict.
	 */
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

	/**
	 * Set just before an interstitial is shown, so the onResume that follows skips the
	 * onResumeCheck call to Unity once.
	 */
	public boolean isFullAD = false;
	public boolean isMainMenu = true;

	// client used to interact with the real time multiplayer system.
	public RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;
	public LeaderboardsClient mLeaderboardsClient;
	public InvitationsClient mInvitationsClient = null;

	// Client used to interact with events.
	public EventsClient mEventsClient;
	// Client used to sign in with Google APIs
	public GoogleSignInClient mGoogleSignInClient;
	// Client used to interact with the snapshot system.
	private SnapshotsClient mSnapshotsClient = null;
	// Client used to interact with the Players system.
	public PlayersClient mPlayersClient;
	// Client used to interact with achievements.
	public AchievementsClient mAchievementsClient;
	// Currently signed in Google account.
	GoogleSignInAccount mSignedInAccount = null;
	public String m_saveString = null;
	/**
	 * Icon file paths built from mSavePath, which Unity supplies through GetCSMessage before
	 * requesting a path.
	 */
	public static String mMyIconFullPath;
	public static String mOppIconFullPath;
	public static String mSavePath;
	public static String mStrUUID = null;
	/**
	 * Loop condition of workThread, so setting it true stops the worker at its next tick. It
	 * starts true, so no worker runs until a room is created.
	 */
	public static volatile boolean   mbThreadEnd = true;
	/**
	 * Reset on room creation and incremented on each room or peer connection.
	 */
	public static int RoomConnectTime = 0;

	/**
	 * Kinds passed as arg1 of MSG_ACHIEVEMENT_RECORD. Kinds 7 and 11 set progress from arg2, and
	 * every other kind unlocks its achievement.
	 */
	public final static int achievement_2nd_Thema_open = 0;
	public final static int achievement_3rd_Thema_open = 1;
	public final static int achievement_4st_Thema_open = 2;
	public final static int achievement_5st_Thema_open = 3;
	public final static int achievement_6st_Thema_open = 4;
	public final static int achievement_CleanShot_100_times = 5;
	public final static int achievement_CleanShot_1000_times = 6;
	public final static int achievement_CleanShot_10000_times = 7;
	public final static int achievement_MultiWin_1_times = 8;
	public final static int achievement_MultiWin_50_times = 9;
	public final static int achievement_MultiWin_100_times = 10;
	public final static int achievement_MultiWin_1000_times = 11;

	/**
	 * Shows the text in a modal alert whose only button closes it.
	 */
	public void purError(String p_strMsg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(p_strMsg);
		builder.setNeutralButton("OK", null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Sends the purchased item's index to Unity as a decimal string; index 3 becomes "3".
	 */
	public static void chargeResult(int p_nKind)
	{
		UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvInappPurchase", String.valueOf(p_nKind));
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		// A failed query does nothing. On success it starts consuming the first owned item it
		// finds, at most one per query, and then sends all prices to Unity.
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
			if (result.isFailure())
			{

			} else
			{
				// The break is reached only when consumeAsync did not throw; if it throws, the
				// loop goes on to the next owned item.
				for (int i = 0; i < ITEM_CODE.length; ++i)
				{
					if (inv.hasPurchase(ITEM_CODE[i]))
					{
						try
						{
							mHelper.consumeAsync(inv.getPurchase(ITEM_CODE[i]), mConsumeFinishedListener);
							break;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				try
				{
					// Prices are joined with '|' in ITEM_CODE order; prices A to F give
					// "A|B|C|D|E|F". If any item has no details, the exception skips the send, so
					// Unity gets no list at all.
					String strChargePrice = "";
					for (int i = 0; i < ITEM_CODE.length; ++i)
					{
						if (i == 0)
						{
							strChargePrice = inv.getSkuDetails(ITEM_CODE[i]).getPrice();
						} else
						{
							strChargePrice += "|" + inv.getSkuDetails(ITEM_CODE[i]).getPrice();
						}
					}
					UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvInappList", strChargePrice);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	// Callback for when a purchase-item set is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		// On success it only starts consumption for known SKUs. The coins are credited later, in
		// mConsumeFinishedListener, and only if consumption succeeds.
		public void onIabPurchaseFinished(IabResult result, Purchase info)
		{
			if (result.isFailure())
			{
				purError("Failed to purchase the Item");
			} else
			{
				for (int i = 0; i < ITEM_CODE.length; i++)
				{
					if (info.getSku().equals(ITEM_CODE[i]))
					{
						try
						{
							mHelper.consumeAsync(info, mConsumeFinishedListener);
						}
						catch (Exception e)
						{
						}
						break;
					}
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		// Maps the consumed SKU back to its ITEM_CODE index and reports it. A SKU not in the list
		// reports nothing, and a failed consume shows an error.
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			if (result.isSuccess())
			{
				// provision the in-game currency to the user's account
				for (int i = 0; i < ITEM_CODE.length; i++)
				{
					if (purchase.getSku().equals(ITEM_CODE[i]))
					{
						mAct.chargeResult(i);
						break;
					}
				}

			} else
			{
				purError("Failed to purchase the Item2");
			}
		}
	};

	@Override
	public void receivedBroadcast()
	{
		// Received a broadcast notification that the inventory of items has changed
		try
		{
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both callbacks forward to Unity with an empty payload, so the reward amount is not passed
	 * on.
	 */
	Admob.adRewardListenerCallback listenerCallback = new Admob.adRewardListenerCallback()
	{
		public void onRewardedVideoAdLoaded()
		{
			UnityPlayer.UnitySendMessage("hNetworkMessage", "RewardAdLoaded", "");
		}

		public void onRewarded(int p_nReward)
		{
			UnityPlayer.UnitySendMessage("hNetworkMessage", "RewardAdOnRewarded", "");
		}
	};

	RealTimeMultiplayer.ReliableMessageSentCallback reliableMessageCallback = new RealTimeMultiplayer.ReliableMessageSentCallback()
	{
		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId)
		{
		}
	};

	/**
	 * Holds the activity weakly and drops messages once it has been collected. The cases
	 * themselves work through the static mAct.
	 */
	static class InnerHandler extends Handler
	{
		private final WeakReference<Basketballking> _activity;

		InnerHandler(Basketballking activity)
		{
			_activity = new WeakReference<Basketballking>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			Basketballking activity = _activity.get();
			if (activity != null)
			{
				super.handleMessage(msg);
				try
				{
					// Any exception in a case is swallowed by the catch below, so a failing call
					// leaves no trace. Codes with no case here are posted but have no effect.
					switch (msg.what)
					{
					case MSG_FACEBOOK_LINK:
						mAct.startActivity(FacebookPage.openFacebookPage(true));
						break;

					case MSG_YOUTUBE_LINK:
						YoutubePage.openYoutubePage(mAct);
						break;

					case MSG_MOREGAME:
					{
						Intent intent = callShop.shopProductGoogle(mAct.mstrPid);
						mAct.startActivity(intent);
						break;
					}

					// Toggles sign-in: signs out when connected, otherwise shows the interactive
					// sign-in UI.
					case MSG_GOOGLELOGIN:
					{
						if (mAct.isConnected)
							mAct.mySignOut();
						else
							mAct.beginUserInitiatedSignIn();
						break;
					}

					case MSG_REVIEW:
					{
						Intent intent = callShop.shopProductGoogle("com.evvolia.basketballking");
						mAct.startActivity(intent);
						break;
					}

					case MSG_ACHIEVEMENT_VIEW:
					{
						// If not connected, this shows the wait dialog, stores the code in the
						// one-byte mSignInNextAction[0] and starts sign-in. onSignInSucceeded then
						// posts it again. Every deferred code fits in a byte.
						if (mAct.isConnected)
						{
							mAct.onShowAchievementsRequested();
						}
						else
						{
							mAct.showWaitDialog();
							mAct.mSignInNextAction[0] = MSG_ACHIEVEMENT_VIEW;
							mAct.beginUserInitiatedSignIn();
						}
						break;
					}

					case MSG_LEADERBOARD_VIEW:
					{
						if (mAct.isConnected)
						{
							mAct.onShowLeaderboardsRequested();
						}
						else
						{
							mAct.showWaitDialog();
							mAct.mSignInNextAction[0] = MSG_LEADERBOARD_VIEW;
							mAct.beginUserInitiatedSignIn();
						}
						break;
					}

					case MSG_HELP_LINK:
					{
						// Chooses the help page by device language, with a Korean page for "ko"
						// and English for everything else.
						if (mAct.strLanguage.equals("ko"))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/ko"));

							mAct.startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/hc/en-us"));
							mAct.startActivity(intent);
						}
						break;
					}

					case MSG_SHARE_LINK:
					{
						try
						{
							mAct.startActivity(Share.showShareList("World Basketball King",
									"https://play.google.com/store/apps/details?id=com.evvolia.basketballking"));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}

					case MSG_GMOBIRIXLINK:
					{
						Intent intent = callShop.shopDeveloperSiteGoogle(mAct);
						mAct.startActivity(intent);
						break;
					}

					case MSG_REWARD:
					{
						// mStrUUID must already be set, which GetCSMessage does when this message
						// arrives with 99 as its third field.
						Basketballking.doReward(Basketballking.mStrUUID);
						break;
					}

					case MSG_GETMYPATH:
					{
						// mSavePath was set by the same GetCSMessage call, because its third field
						// was 99.
						mAct.getMyIconSavePath();
						break;
					}

					case MSG_SHOWBANDAD: 
					{
						if (mAct.myAdmob != null) 
						{
							mAct.myAdmob.bannerOnlyView(true);
						}
						break;
					}

					case MSG_HIDEBANDAD: 
					{
						if (mAct.myAdmob != null) 
						{
							mAct.myAdmob.bannerOnlyView(false);
						}
						break;
					}

					case MSG_SHOWMIDAD: 
					{
						if (mAct.myAdmob != null) 
						{
							mAct.myAdmob.admobsView(false, true, false);
						}
						break;
					}

					case MSG_HIDEMIDAD: 
					{
						if (mAct.myAdmob != null) 
						{
							mAct.myAdmob.admobsView(false, false, false);
						}
						break;
					}

					case MSG_SHOWFULLAD: 
					{
						// isFullAD is set before the ad shows, so the onResume that follows the ad
						// knows to skip the Unity resume check.
						if (mAct.myAdmob != null) 
						{
							mAct.isFullAD = true;
							mAct.myAdmob.fullOnlyView();
						}
						break;
					}

					case MSG_PURCHASE: 
					{
						if (mAct.mHelper != null) 
						{
							// arg1 indexes ITEM_CODE. An index out of range throws and the catch
							// drops it, and the result comes back through onActivityResult with
							// RC_REQUEST.
							mAct.mHelper.launchPurchaseFlow(mAct, ITEM_CODE[msg.arg1], RC_REQUEST, mAct.mPurchaseFinishedListener);
						}
						break;
					}

					case MSG_MULTIAIMODE:
					{
						// The stats are stored first so they survive a sign-in detour. The
						// deferred replay posts them again as arg1 and arg2, and they are then
						// reassigned to the same values.
						mAct.myMultiWinRate = msg.arg1;
						mAct.myBallUpgrade = msg.arg2;
						if (mAct.isConnected)
						{
							Message byMsg = Message.obtain(mAct.mHandler, MSG_MULTIAISTART);
							mAct.mHandler.sendMessage(byMsg);
						}
						else
						{
							mAct.showWaitDialog();
							mAct.mSignInNextAction[0] = MSG_MULTIAISTART;
							mAct.beginUserInitiatedSignIn();
						}
						break;
					}

					case MSG_MULTIAISTART:
						UnityPlayer.UnitySendMessage("StageSelectManager", "MultiAIModeStart", "");
						break;

					case MSG_MULTIGAME:
					{
						mAct.myMultiWinRate = msg.arg1;
						mAct.myBallUpgrade = msg.arg2;
						if (mAct.isConnected)
						{
							// Shows the wait dialog and starts auto-matching. onRoomCreated
							// dismisses the dialog.
							mAct.showWaitDialog();
							mAct.startQuickGame();
						}
						else
						{
							mAct.showWaitDialog();
							mAct.mSignInNextAction[0] = MSG_MULTIGAME;
							mAct.beginUserInitiatedSignIn();
						}
						break;
					}

					case MSG_ACHIEVEMENT_RECORD:
					{
						mAct.achievementsRecord(msg.arg1, msg.arg2);
						break;
					}

					case MSG_LEADERBOARD_MULTIWIN:
					{
						// The leaderboard client is null until sign-in completes. A submit before
						// then throws, and the catch drops the score.
						mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.LEADERBOARD_MULTIWIN), msg.arg1);
						break;
					}

					case MSG_LEADERBOARD_CLEANSHOTRANK:
					{
						mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.LEADERBOARD_CLEANSHOTRANK), msg.arg1);
						break;
					}

					case MSG_LEADERBOARD_CHALLENGE_SCORE:
					{
						mAct.mLeaderboardsClient.submitScore(mAct.getString(R.string.LEADERBOARD_CHALLENGE_SCORE_RANK), msg.arg1);
						break;
					}

					case MSG_UPGRADE:
					{
						// Rim and bonus levels are kept for bytes 2 and 3 of the P_UPGRADE packet.
						mAct.myRimUpgrade = msg.arg1;
						mAct.myBonusUpgrade = msg.arg2;
						break;
					}

					case MSG_MULTICANCEL:
					{
						mAct.leaveRoom();
						break;
					}

					case MSG_EXIT:
					{
						if (mAct.nowIsMultiPlay)
						{
							mAct.leaveRoom();
						}
						break;
					}

					case MSG_GOALIN:
					{
						if (mAct.nowIsMultiPlay)
						{
							byte[] sendM = new byte[mAct.MESSAGE_LEN];
							sendM[0] = mAct.P_GOALIN;
							// Byte 1 carries the score, cast to byte. The peer forwards it as a
							// signed value, so 3 arrives as "3" but 200 arrives as "-56".
							sendM[1] = (byte) msg.arg1;
							mAct.broadcastMessage(sendM);
						}

						break;
					}

					case MSG_RETRY:
					{
						// Sent whether or not a match is running. Without participants
						// broadcastMessage sends nothing.
						byte[] sendM = new byte[mAct.MESSAGE_LEN];
						sendM[0] = mAct.P_RETRY;
						mAct.broadcastMessage(sendM);
						break;
					}

					case MSG_REWARDAD_SHOW: {
						if (mAct.myAdmob != null) {
							mAct.myAdmob.showRewardAd();
						}
					}
					}

				}
				catch (Exception e)
				{
				}
			}

		}
	}

	void GetGoldLeaderboard(String temp)
	{
		// Parses a decimal string into a long. A non-numeric string throws NumberFormatException
		// to the caller before anything is submitted.
		long gold = Long.parseLong(temp);
		mLeaderboardsClient.submitScore(mAct.getString(R.string.LEADERBOARD_COINRANK), gold);
	}

	/**
	 * Splits "kind|arg1|arg2" on '|' and ignores anything after a third '|'. For example,
	 * "125|2|0" posts MSG_PURCHASE with arg1 2 and buys ITEM_CODE[2].
	 */
	void GetCSMessage(String strMessage)
	{
		String msgKindStr = "";
		String msg1Str = "";
		String msg2Str = "";
		int tempCount = 0;
		for (int i = 0; i < strMessage.length(); ++i)
		{
			char temp = strMessage.charAt(i);
			if(temp == '|')
			{
				tempCount++;
				continue;
			}
			else if (tempCount == 0)
			{
				msgKindStr += temp;
			}
			else if (tempCount == 1)
			{
				msg1Str += temp;
			}
			else if (tempCount == 2)
			{
				msg2Str += temp;
			}
		}

		int msgKind = Integer.parseInt(msgKindStr);
		// The kind and the third field must be integers, and an empty field throws
		// NumberFormatException. When the third field is 99, the second is stored as text and arg1
		// stays 0; for example, "116|abc|99" sets mStrUUID to "abc".
		int msg2 = Integer.parseInt(msg2Str);
		int msg1 = 0;
		// 99 in the third field marks the second field as text instead of a number
		if (msg2 == 99)
		{
			if (msgKind == MSG_MOREGAME)
			{
				mstrPid = msg1Str;
			}
			else if (msgKind == MSG_REWARD)
			{
				mStrUUID = msg1Str;
			}
			else if (msgKind == MSG_GETMYPATH)
			{
				mSavePath = msg1Str;
			}
			else if (msgKind == MSG_GETOPPPATH)
			{
				mSavePath = msg1Str;
			}
		}
		else
			msg1 = Integer.parseInt(msg1Str);
		// Only the parsing runs on the caller's thread; the work itself runs later on the main
		// thread through mHandler.
		Message msg = Message.obtain(mAct.mHandler, msgKind, msg1, msg2);
		mAct.mHandler.sendMessage(msg);
	}

	// Open the waiting room UI to track the progress of other players as they enter
	// the room and get connected.
	private void showWaitingRoom(Room room)
	{

		// minimum number of players required for our game
		mRealTimeMultiplayerClient.getWaitingRoomIntent(room, 2).addOnSuccessListener(new OnSuccessListener<Intent>()
		{
			@Override
			public void onSuccess(Intent intent)
			{
				// show waiting room UI
				mAct.startActivityForResult(intent, REQ_WAITING_ROOM);
			}
		}).addOnFailureListener(createFailureListener("There was a problem getting the waiting room!"));
		
		mAct.mbThreadEnd = false;
		mAct.mThreadType = THREAD_CH_CHANGE;
		workThread chThread = new workThread();
		chThread.start();
	}

	public void leaveRoom()
	{
		// Does nothing without a room, so repeated calls after the first have no effect. It stops
		// the worker, dismisses the wait dialog and clears match state.
		if (mRoomId != null)
		{
			mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId);
			mAct.mbThreadEnd = true;
			mRoomId = null;
			dismisWaitDialog();
			nowIsMultiPlay = false;
			mParticipants = null;
		}
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data)
	{
		super.onActivityResult(request, response, data);
		mHelper.handleActivityResult(request, response, data);

		if (response == 10001)
		{
			mySignOut();
		}

		if (request == RC_SIGN_IN)
		{
			// On success the account goes to onConnected. On failure the clients are dropped, the
			// error text is shown, and the return skips the checks below.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try
			{
				GoogleSignInAccount account = task.getResult(ApiException.class);
				onConnected(account);
			}
			catch (ApiException apiException)
			{
				String message = apiException.getMessage();

				if (message == null || message.isEmpty())
				{
					message = "R.string.signin_other_error";
				}

				onDisconnected();

				new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();

				return;
			}
		}

		// RC_UNUSED is the request code of the achievement and leaderboard screens. Closing either
		// one dismisses any wait dialog left from sign-in.
		if (request == RC_UNUSED)
		{
			dismisWaitDialog();
			if (response != RESULT_OK)
			{
				if (response == 10001)
				{
					try
					{
						mySignOut();
					}
					catch (Exception e)
					{

					}
					isConnected = false;
				}
			}
		}

		switch (request)
		{
		case REQ_ACHIEVEMENT:
		{
			if (response == 10001)
				mAct.mySignOut();
			break;
		}
		case REQ_LEADERBOARD:
		{
			if (response == 10001)
				mAct.mySignOut();
			break;
		}
		}
	}

	private void showWaitDialog()
	{
		// The null check runs on the calling thread, and the dialog is created later on the UI
		// thread. The dialog has an empty title, indeterminate progress and the please_wait text.
		if (waitDialog == null)
		{
			mAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					waitDialog = ProgressDialog.show(mAct, "", mAct.getResources().getString(R.string.please_wait), true);
				}
			});
		}
	}

	public void dismisWaitDialog()
	{
		// Closes the dialog on the UI thread if it is showing and then clears the static, so the
		// next showWaitDialog creates a new one.
		if (waitDialog != null)
		{
			mAct.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mAct.runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (waitDialog != null && waitDialog.isShowing())
								waitDialog.dismiss();
							waitDialog = null;
						}
					});
				}
			});
		}
	}

	void broadcastMessage(byte[] msg)
	{
		// Sends a reliable packet to each joined participant other than the local player. The
		// callback is null, so delivery results are not observed.
		if (mParticipants != null)
		{
			for (Participant p : mParticipants)
			{
				if (p.getParticipantId().equals(mMyId))
				{
					continue;
				}

				if (p.getStatus() != Participant.STATUS_JOINED)
				{
					continue;
				}
				mRealTimeMultiplayerClient.sendReliableMessage(msg, mRoomId, p.getParticipantId(), null);
			}
		}
	}

	void broadcastFirstAfter()
	{
		Random random = new Random();

		// The four random bytes decide which side is reported as first in checkFirstAfter.
		mSendFirstMsg[0] = P_CONFIRM;
		mSendFirstMsg[1] = (byte) (random.nextInt(127));
		mSendFirstMsg[2] = (byte) (random.nextInt(127));
		mSendFirstMsg[3] = (byte) (random.nextInt(127));
		mSendFirstMsg[4] = (byte) (random.nextInt(127));

		byte[] byNation = new byte[4];
		// Country bytes go to bytes 5 onward; "kr" fills bytes 5 and 6 with 'k' and 'r' and leaves
		// 7 and 8 as 0.
		System.arraycopy(strCountry.getBytes(), 0, byNation, 0, strCountry.getBytes().length);

		System.arraycopy(byNation, 0, mSendFirstMsg, 5, byNation.length);

		broadcastMessage(mSendFirstMsg);
		// Marks this side's confirm as sent, which THREAD_FIRST needs together with mbRecvConfirm.
		mbSendConfirm = true;
	}

	String checkEnemyNation(byte[] msg)
	{
		byte[] temp = new byte[2];
		// Decodes bytes 5 and 6 of the peer's confirm packet with the default charset, so 'u' and
		// 's' give "us".
		System.arraycopy(msg, 5, temp, 0, 2);

		String enemyNation = new String(temp);
		if (enemyNation == "zz" || enemyNation == "")
			enemyNation = "zz";
		return enemyNation;
	}

	// Compares the random bytes of both sides: 1 if ours are higher, -1 if lower, 0 on a tie
	int checkFirstAfter()
	{
		// Compares bytes 1 to 4 in order, and the first unequal byte decides. For example, sent
		// 10,5 against received 10,7 ties on byte 1 and loses on byte 2, giving -1.
		int ret = 1;
		if (mSendFirstMsg[1] <= mRecvFirstMsg[1])
		{
			if (mSendFirstMsg[1] < mRecvFirstMsg[1])
				ret = -1;
			else if (mSendFirstMsg[2] <= mRecvFirstMsg[2])
			{
				if (mSendFirstMsg[2] < mRecvFirstMsg[2])
					ret = -1;
				else if (mSendFirstMsg[3] <= mRecvFirstMsg[3])
				{
					if (mSendFirstMsg[3] < mRecvFirstMsg[3])
						ret = -1;
					else if (mSendFirstMsg[4] <= mRecvFirstMsg[4])
					{
						if (mSendFirstMsg[4] < mRecvFirstMsg[4])
							ret = -1;
						else
							ret = 0;
					}
				}
			}
		}

		return ret;
	}

	// Matchmaking and in-game state machine, ticking every 100 ms
	class workThread extends Thread
	{
		/**
		 * Ticks are about 100 ms. Matching fails after more than 250 waiting ticks, about 25 s. A
		 * ping goes out every 50 ticks, about 5 s, during play.
		 */
		final int MAX_WAIT = 200;
		final int MAX_PING = 50;
		/**
		 * Tick counter for the current state, reset when a state's period ends or play starts.
		 */
		int nCnt = 0;
		
		public void run()
		{
			while (mAct.mbThreadEnd == false)
			{
				try
				{
					Thread.sleep(100);

					// The state while waiting for the room to connect. onRoomConnected moves the
					// worker to THREAD_CONNECT_CHECK, and without that the room is left and Unity
					// gets NativeMatchingFail.
					if (mThreadType == THREAD_CH_CHANGE)
					{
						nCnt++;
						if(nCnt > MAX_WAIT + (MAX_WAIT/4))
						{
							nCnt = 0;
							mAct.mbThreadEnd = true;
							mAct.leaveRoom();
							UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeMatchingFail", "abc");
						}
					}
					else if( mThreadType == THREAD_CONNECT_CHECK)
					{
						nCnt++;
						// Every 11 ticks, about 1.1 s, this sends K until any K or U arrives from
						// the peer, then sends U. Once the peer's U arrives, it moves to
						// THREAD_FIRST and sends the confirm packet.
						if(nCnt > 10)
						{
							Log.d("mylog", "THREAD_CONNECT_CHECK");
							nCnt = 0;
							byte[] sendM = new byte[MESSAGE_LEN];
							if(!RecvCheck && !RecvCheckTwo)
								sendM[0] = P_CONNECTCHECK;
							else
								sendM[0] = P_CONNECTSUCC;
							
							broadcastMessage(sendM);
							if(RecvCheckTwo)
							{
								mAct.RecvCheckTwo = false;
								mAct.mbSendConfirm = false;
								mThreadType = THREAD_FIRST;
								broadcastFirstAfter();
							}
							
							MatchingCheckDelay++;
							// Fails on the 11th round, about 12 s after connecting, if the
							// handshake has not moved on. The count still rises in the round that
							// moves to THREAD_FIRST.
							if (MatchingCheckDelay > 10)
							{
								MatchingCheckDelay = 0;
								mAct.mbThreadEnd = true;
								mAct.leaveRoom();
								UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeMatchingFail", "abc");
							}
						}
							
					}

					else if (mThreadType == THREAD_GAME_START)
					{
						// Runs for one tick only. It clears the handshake flags and tells Unity
						// "502|abc", whose leading number equals MSG_MULTISTART, then moves to
						// play.
						mAct.mThreadType = THREAD_GAME_ING;
						mAct.mPingTimer = 0;
						nCnt = 0;
						mAct.mbRecvConfirm = false;
						mAct.mbSendConfirm = false;
						Log.d("mylog", "THREAD_GAMESTART");
						UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeMultiMsg", "502|abc");
					}

					else if (mThreadType == THREAD_GAME_ING)
					{
						++nCnt;
						if (nCnt < MAX_PING)
							continue;
						nCnt = 0;
						mAct.mPingTimer++;
						// Any incoming packet resets mPingTimer, so this fires only after 6 silent
						// ping periods, about 30 s, and then reports the opponent as gone.
						if (mAct.mPingTimer > 5)
						{
							mAct.mPingTimer = 0;
							mAct.mbThreadEnd = true;
							mAct.leaveRoom();
							UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeOppExit", "abc");
						}
						else
						{
							byte[] sendM = new byte[MESSAGE_LEN];
							sendM[0] = P_PING;
							broadcastMessage(sendM);
						}
					}

					else if (mThreadType == THREAD_FIRST)
					{
						// Waits until both confirms exist. Each side compares its own bytes
						// against the peer's copy, so one gets 1 and sends "0|nation" while the
						// other gets -1 and sends "1|nation".
						if (!(mAct.mbRecvConfirm && mAct.mbSendConfirm))
							continue;

						int nRet = mAct.checkFirstAfter();
						if (nRet > 0)
						{
							mAct.mThreadType = THREAD_START_READY;
							String temp = checkEnemyNation(mRecvFirstMsg);
							UnityPlayer.UnitySendMessage("hNetworkMessage", "OppNation", "0|" + temp);
							mAct.mbSendConfirm = true;
							mAct.mbRecvConfirm = false;
							byte[] sendM = new byte[MESSAGE_LEN];
							sendM[0] = P_UPGRADE;
							sendM[1] = (byte) myBallUpgrade;
							sendM[2] = (byte) myRimUpgrade;
							sendM[3] = (byte) myBonusUpgrade;
							sendM[4] = (byte) myMultiWinRate;
							// Sends the local upgrades and win rate, and keeps mbSendConfirm true
							// for THREAD_START_READY.
							broadcastMessage(sendM);
						}
						else if (nRet < 0)
						{
							mAct.mThreadType = THREAD_START_READY;
							String temp = checkEnemyNation(mRecvFirstMsg);
							UnityPlayer.UnitySendMessage("hNetworkMessage", "OppNation", "1|" + temp);
							mAct.mbSendConfirm = true;
							mAct.mbRecvConfirm = false;
							byte[] sendM = new byte[MESSAGE_LEN];
							sendM[0] = P_UPGRADE;
							sendM[1] = (byte) myBallUpgrade;
							sendM[2] = (byte) myRimUpgrade;
							sendM[3] = (byte) myBonusUpgrade;
							sendM[4] = (byte) myMultiWinRate;
							broadcastMessage(sendM);
						}
						else
						{
							// A full tie draws new random bytes and sends them again, and the
							// comparison waits for the peer's next confirm.
							mAct.mbRecvConfirm = false;
							mAct.mbSendConfirm = false;
							mAct.broadcastFirstAfter();
						}
					}

					else if (mThreadType == THREAD_START_READY)
					{
						// mbRecvConfirm was cleared in THREAD_FIRST, so it is set again only by a
						// later P_UPGRADE, P_START, P_NATION or P_CONFIRM. mbRecvUpgrade also lets
						// the flow continue if the peer's upgrade arrived earlier.
						if (!(mAct.mbSendConfirm && (mAct.mbRecvConfirm || mbRecvUpgrade)))
							continue;
						Log.d("mylog", "THREAD_START_READY");
						mAct.mbSendConfirm = false;
						mAct.mbRecvConfirm = false;
						mAct.mThreadType = THREAD_GAME_START;
						mAct.mbRecvUpgrade = false;
					}
					else
					{
						// THREAD_NONE, or any unknown state, ends the worker.
						mAct.mThreadType = THREAD_NONE;
						mAct.mbThreadEnd = true;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					mAct.mThreadType = THREAD_NONE;
					mAct.mbThreadEnd = true;
				}
			}
			// After the loop ends, for example through leaveRoom, the state returns to
			// THREAD_NONE.
			mAct.mThreadType = THREAD_NONE;
		}
	}

	void mySignOut()
	{
		// signOut completes asynchronously, but local state is cleared at once and Unity is told
		// "-1". Any deferred action is dropped.
		signOut();
		mAct.isConnected = false;
		UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "-1");
		mSignInNextAction[0] = 0;
		dismisWaitDialog();
	}

	void achievementsRecord(int achievementKind, int steps)
	{
		// Achievement kinds not listed are ignored. The client is null before sign-in, so the call
		// throws, and the handler's catch absorbs it.
		switch (achievementKind)
		{
			case achievement_2nd_Thema_open:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_2nd_Thema_open));
				break;
			}
			case achievement_3rd_Thema_open:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_3rd_Thema_open));
				break;
			}
			case achievement_4st_Thema_open:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_4st_Thema_open));
				break;
			}
			case achievement_5st_Thema_open:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_5st_Thema_open));
				break;
			}
			case achievement_6st_Thema_open:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_6st_Thema_open));
				break;
			}
			case achievement_CleanShot_100_times:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_CleanShot_100_times));
				break;
			}
			case achievement_CleanShot_1000_times:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_CleanShot_1000_times));
				break;
			}
			case achievement_CleanShot_10000_times:
			{
				// setSteps raises the achievement's progress to the given total rather than adding
				// to it.
				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_CleanShot_10000_times), steps);
				break;
			}
			case achievement_MultiWin_1_times:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_MultiWin_1_times));
				break;
			}
			case achievement_MultiWin_50_times:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_MultiWin_50_times));
				break;
			}
			case achievement_MultiWin_100_times:
			{
				mAct.mAchievementsClient.unlock(mAct.getString(R.string.achievement_MultiWin_100_times));
				break;
			}
			case achievement_MultiWin_1000_times:
			{
				mAct.mAchievementsClient.setSteps(mAct.getString(R.string.achievement_MultiWin_1000_times), steps);
				break;
			}
		}
	}

	public void onSignInFailed()
	{
		// Reports "-1" to Unity and drops any action waiting for sign-in.
		dismisWaitDialog();

		mAct.isConnected = false;
		UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "-1");
		mSignInNextAction[0] = 0;
	}

	public void onSignInSucceeded()
	{
		// The order matters. The connected flag and the Unity result come first, then the deferred
		// action is replayed with the stored stats as arg1 and arg2, then it is cleared, and last
		// the cloud save is loaded.
		mAct.isConnected = true;
		dismisWaitDialog();
		UnityPlayer.UnitySendMessage("hNetworkMessage", "GoogleSignResult", "1");
		mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>()
		{
			@Override
			public void onSuccess(Player player)
			{
				mMyId = player.getDisplayName();
				mMyPlayerId = player.getPlayerId();
				UnityPlayer.UnitySendMessage("hNetworkMessage", "PlayerName", mMyId);
			}
		}).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

		if (mSignInNextAction[0] != 0)
		{
			Message msg = Message.obtain(mAct.mHandler, mSignInNextAction[0], myMultiWinRate, myBallUpgrade);
			mAct.mHandler.sendMessage(msg);
		}
		mSignInNextAction[0] = 0;
		mySavedGameLoad();
	}

	void mySavedGameLoad()
	{
		// Only one load runs at a time, and every path of loadFromSnapshot that finishes clears
		// the flag.
		if (isGooSaving == false)
		{
			isGooSaving = true;
			loadFromSnapshot(null);
		}
	}

	void mySavedGameSave(String data)
	{
		// Skips the save while a load is in flight.
		if (isGooSaving == false)
		{
			mAct.saveGameData(data);
		}
	}

	/**
	 * Posts "idx=<uuid>&gameid=<GAMEID>" as a URL-encoded form on a new thread, with 5 s connect
	 * and read timeouts. A positive first line of the reply, such as "500", is sent to Unity as
	 * is.
	 */
	public static void doReward(final String p_strUuid)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				HttpURLConnection httpcon = null;
				try
				{
					String strUuid = URLEncoder.encode(p_strUuid, "UTF-8");
					String strGameid = URLEncoder.encode(mAct.GAMEID, "UTF-8");
					String body = "idx=" + strUuid + "&gameid=" + strGameid;

					URL url = new URL("http://rewards.example:33364/GameData/GameReward.aspx");
					httpcon = (HttpURLConnection) url.openConnection();
					httpcon.setConnectTimeout(5000);
					httpcon.setReadTimeout(5000);
					httpcon.setRequestMethod("POST");
					httpcon.setDoOutput(true);
					httpcon.setDoInput(true);
					httpcon.setUseCaches(false);
					httpcon.setDefaultUseCaches(false);

					DataOutputStream wr = new DataOutputStream(httpcon.getOutputStream());
					wr.write(body.getBytes("UTF-8"));
					wr.flush();

					BufferedReader br = new BufferedReader(new InputStreamReader(httpcon.getInputStream(), "UTF-8"));
					String strResponse = br.readLine();

					wr.close();
					br.close();

					// A reply of zero or less, a missing line (parseInt(null) throws) or any
					// network error sends "-1" instead.
					int i = Integer.parseInt(strResponse);
					if (i > 0)
						UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeRewardResult", String.valueOf(i));
					else
						UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeRewardResult", "-1");
				}
				catch (Exception e)
				{
					UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeRewardResult", "-1");
				}
				finally
				{
					if (httpcon != null)
					{
						httpcon.disconnect();
					}
				}
			}
		});
		thread.start();
	}

	public void startQuickGame()
	{
		// Ignore repeated requests within two seconds
		Date now = new Date();
		// Ignores requests within 2000 ms of the last accepted one.
		if(now.getTime() - mStartTime > 2000)
		{
			mStartTime = now.getTime();
			int MIN_OPPONENTS = 1;
			int MAX_OPPONENTS = 1;

			// builds an auto-match criteria object for exactly one opponent
			Bundle am = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS, MAX_OPPONENTS, 0);

			// build the room configuration, passing a room status update
			// listener to get updates on the room creation process.
			mRoomConfig = RoomConfig.builder(mRoomUpdateCallback).setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
					.setRoomStatusUpdateCallback(mRoomStatusUpdateCallback).setAutoMatchCriteria(am).build();

			// kick it off
			mRealTimeMultiplayerClient.create(mRoomConfig);
		}
	}

	private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {

		// Called when we are successfully connected to the room.

		@Override
		public void onRoomConnected(int statusCode, Room room) {
			// On failure it drops keep-screen-on and leaves. On success it stores the participants
			// and, if a room id is known, saves each joined opponent's icon, sends their name to
			// Unity and starts the handshake.
			if (statusCode != GamesCallbackStatusCodes.OK) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				leaveRoom();
			}
			else
			{
				++RoomConnectTime;
				MatchingCheckDelay = 0;
				mParticipants = room.getParticipants();
				if (mRoomId != null)
				{
					for (Participant p : mParticipants)
					{
						String pid = p.getParticipantId();
						if (p.getStatus() != Participant.STATUS_JOINED)
							continue;
						if (!pid.equals(mMyId))
						{
							// Icons load asynchronously, so the files are written after this
							// callback has moved the worker to THREAD_CONNECT_CHECK.
							ImageManager imageManager = ImageManager.create(Basketballking.this);
							imageManager.loadImage(new ImageManager.OnImageLoadedListener()
							{
								@Override
								public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable)
								{
									if (drawable != null)
									{
										Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
										try
										{
											// The icon is written twice: once to app-private
											// "picOppIcon.png" and once to mSavePath/oppIcon.png
											// for Unity.
											FileOutputStream out = openFileOutput("picOppIcon.png", MODE_MULTI_PROCESS);
											bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
											if (null == bitmap)
											{
												Log.d("mylog", "bitmap is null");
											}

											mOppIconFullPath = mSavePath + "/oppIcon.png";

											File imageFile = new File(mOppIconFullPath);
											try
											{
												OutputStream os = new FileOutputStream(imageFile);
												bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
												os.flush();
												os.close();
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
											out.flush();
											out.close();
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
							}, p.getIconImageUri());

							UnityPlayer.UnitySendMessage("hNetworkMessage", "OppName", p.getDisplayName());
						}
					}
					mThreadType = THREAD_CONNECT_CHECK;
				}

			}
		}

		// Called when we've successfully left the room.
		@Override
		public void onLeftRoom(int statusCode, String externalRoomId)
		{
		}

		// Called when room has been created
		@Override
		public void onRoomCreated(int statusCode, Room room)
		{
			// On success it records the room id and resets the opponent stats and handshake flags
			// before starting a worker that waits for the connection.
			dismisWaitDialog();
			if (statusCode != GamesCallbackStatusCodes.OK)
			{
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				leaveRoom();
			}
			else
			{
				mRoomId = room.getRoomId();
				mParticipants = null;
				RoomConnectTime = 0;
				mAct.oppMultiWinRate = 0;
				mAct.oppBallUpgrade = 0;
				mAct.oppRimUpgrade = 0;
				mAct.oppBonusUpgrade = 0;

				nowIsMultiPlay = true;
				MatchingCheckDelay = 0;
				mAct.mbRecvUpgrade = false;
				UnityPlayer.UnitySendMessage("StageSelectManager", "WaitingRoomShow", "501");
				RecvCheck = false;
				RecvCheckTwo = false;
				mAct.mThreadType = THREAD_CH_CHANGE;
				mAct.mbThreadEnd = false;
				workThread chThread = new workThread();
				chThread.start();
			}
		}

		@Override
		public void onJoinedRoom(int statusCode, Room room)
		{
			// A failed join leaves the room and closes the wait dialog; a successful join needs no
			// action here.
			if (statusCode != GamesCallbackStatusCodes.OK)
			{
				leaveRoom();
				dismisWaitDialog();
			}
		}
	};

	OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener()
	{
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage)
		{
			byte[] buf = realTimeMessage.getMessageData();
			// Any packet counts as a sign of life for the ping timeout, even one of the wrong
			// length.
			mAct.mPingTimer = 0;

			if (buf.length == MESSAGE_LEN)
			{
				switch (buf[0])
				{
				case P_START:
					mbRecvConfirm = true;
					break;

				case P_CONFIRM:
					mbRecvConfirm = true;
					// Keeps the whole confirm packet for checkFirstAfter and checkEnemyNation.
					System.arraycopy(buf, 0, mRecvFirstMsg, 0, MESSAGE_LEN);
					break;

				case P_GOALIN:
					UnityPlayer.UnitySendMessage("EnemyScoreText", "NativeAddScore", String.valueOf(buf[1]));
					break;

				case P_PING:
					break;

				case P_NATION:
					mbRecvConfirm = true;
					break;

				case P_CONNECTCHECK:
					RecvCheck = true;
					break;

				case P_CONNECTSUCC:
					RecvCheckTwo = true;
					break;

				case P_UPGRADE:
					mbRecvConfirm = true;
					mbRecvUpgrade = true;
					// Bytes are signed, so a win rate of 200 sent arrives as -56. Unity receives
					// "ball|rim|bonus|rate", for example "3|2|1|45".
					oppBallUpgrade = buf[1];
					oppRimUpgrade = buf[2];
					oppBonusUpgrade = buf[3];
					oppMultiWinRate = buf[4];
					String nativeM = oppBallUpgrade + "|" + oppRimUpgrade + "|" + oppBonusUpgrade + "|" + oppMultiWinRate;
					UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeOppUpgrade", nativeM);
					break;

				case P_EXIT:
					break;

				case P_RETRY:
					UnityPlayer.UnitySendMessage("hNetworkMessage", "RecvMultiRematch", "abc");
					break;
				}
			}
		}
	};

	private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
		@Override
		public void onPeerDeclined(Room room, List<String> arg1)
		{

		}

		@Override
		public void onPeerJoined(Room room, List<String> arg1)
		{

		}

		@Override
		public void onPeerLeft(Room room, List<String> peersWhoLeft)
		{
			// A peer leaving at any stage, whether matching or playing, ends the room and is
			// reported to Unity as an opponent exit.
			leaveRoom();
			mParticipants = null;

			UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeOppExit", "abc");
		}

		// Called when we’ve successfully joined the room (this happens after we
		// join or create).
		@Override
		public void onConnectedToRoom(Room room)
		{
			// Remember this room as the current room.
			mRoomId = room.getRoomId();
			// Replaces mMyId with the participant id so self-skipping works. It relies on
			// mMyPlayerId, which onConnected fetches.
			mParticipants = room.getParticipants();
			mMyId = room.getParticipantId(mMyPlayerId);
		}

		// Called when we’re dis-connected from the room.
		@Override
		public void onDisconnectedFromRoom(Room room)
		{
			// Leaves the room and dismisses the dialog that may still show from matching.
			leaveRoom();
			dismisWaitDialog();
		}

		@Override
		public void onPeersConnected(Room room, List<String> strings)
		{

		}

		@Override
		public void onPeersDisconnected(Room room, List<String> strings)
		{

		}

		@Override
		public void onRoomAutoMatching(Room room) {

		}

		@Override
		public void onPeerInvitedToRoom(Room room, List<String> strings)
		{

		}

		@Override
		public void onRoomConnecting(Room room)
		{

		}

		@Override
		public void onP2PConnected(String s)
		{
			++RoomConnectTime;
		}

		@Override
		public void onP2PDisconnected(String s)
		{
			leaveRoom();
		}

	};

	public void getMyIconSavePath()
	{
		// The path is always updated. The icon files are written only when signed in, and
		// asynchronously after the player and image load.
		mMyIconFullPath = mSavePath + "/myIconTxt.png";
		
		if (mAct.isConnected)
		{
			mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>()
			{
				@Override
				public void onSuccess(Player player)
				{
					Uri myIconUri = player.getIconImageUri();
					ImageManager imageManager = ImageManager.create(mAct);
					imageManager.loadImage(new ImageManager.OnImageLoadedListener()
					{
						@Override
						public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable)
						{
							if (drawable != null)
							{
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								try
								{
									// Writes app-private "picMyIcon.png" and mMyIconFullPath,
									// which Unity reads.
									FileOutputStream out = openFileOutput("picMyIcon.png", MODE_MULTI_PROCESS);
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
									if (null == bitmap)
									{
										Log.d("mylog", "bitmap is null");
									}

									File imageFile = new File(mMyIconFullPath);
									try
									{
										OutputStream os = new FileOutputStream(imageFile);
										bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
										os.flush();
										os.close();
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									out.flush();
									out.close();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}, myIconUri);
				}
			}).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));
		}
	}

	public static String getDeviceUuid()
	{
		// The id is cached in preferences, so every later call returns the same value. The first
		// call derives a name-based UUID from ANDROID_ID, from the telephony device id when
		// ANDROID_ID equals the listed value, or else uses a random UUID.
		SharedPreferences prefs = mAct.getSharedPreferences(PREFS_FILE, 0);
		String id = prefs.getString(PREFS_DEVICE_ID, null);

		UUID uuid;
		if (id != null)
		{
			// Use the ids previously computed and stored in the prefs file
			uuid = UUID.fromString(id);
		}
		else
		{
			String androidId = Settings.Secure.getString(mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Use the Android ID unless it's broken, in which case fallback on deviceId,
			// unless it's not available, then fallback on a random number which we store
			// to a prefs file
			try {
				if (!"9774d56d682e549c".equals(androidId))
				{
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}
				else
				{
					final String deviceId = ((TelephonyManager) mAct.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			// Write the value out to the prefs file
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
		}
		return uuid.toString();
	}

	// Saved Game

	public boolean isSignedIn() {
		// Checks the cached account, not isConnected, so the snapshot methods test both.
		return (GoogleSignIn.getLastSignedInAccount(this) != null);
	}

	/**
	 * Try to sign in without displaying dialogs to the user.
	 *
	 * If the user has already signed in previously, it will not show dialog.
	 */
	private void signInSilently() {
		Log.d(TAG, "signInSilently()");

		// Runs on every onResume. Success goes to onConnected, and failure goes to onDisconnected,
		// which tells Unity "-1".
		mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
				new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							Log.d(TAG, "signInSilently(): success");
							onConnected(task.getResult());
						} else {
							Log.d(TAG, "signInSilently(): failure", task.getException());
							onDisconnected();
						}
					}
				});
	}

	/**
	 * Start a sign in activity. The result is handled in onActivityResult.
	 */
	public void startSignInIntent() {
		// The result arrives in onActivityResult under RC_SIGN_IN.
		startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * Sign out off Google Play Games.
	 */
	public void signOut()
	{
		Log.d(TAG, "signOut()");

		// When not signed in it only logs and leaves the clients as they are. Otherwise
		// onDisconnected runs after sign-out completes.
		if (!isSignedIn())
		{
			Log.w(TAG, "signOut() called, but was not signed in!");
			
		}
		else
		{
			mGoogleSignInClient.signOut().addOnCompleteListener(this,
					new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							boolean successful = task.isSuccessful();
							Log.d(TAG, "signOut(): " + (successful ? "success" : "failed"));

							onDisconnected();
						}
					});
		}
	}

	/**
	 * Start the "view achievements" UI.
	 */
	public void onShowAchievementsRequested() {
		mAchievementsClient.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						// RC_UNUSED makes onActivityResult dismiss the wait dialog when this
						// screen closes.
						mAct.startActivityForResult(intent, RC_UNUSED);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						handleException(e, "achievements_exception");
					}
				});
	}

	/**
	 * Start the "view leaderboards" UI.
	 */
	public void onShowLeaderboardsRequested() {
		mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
			@Override
			public void onSuccess(Intent intent) {
				mAct.startActivityForResult(intent, RC_UNUSED);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				handleException(e, "leaderboards_exception");
			}
		});
	}

	/**
	 * Handle a connection error.
	 */
	private void handleException(Exception e, String details) {
		Log.d(TAG, "handleException:" + details);

		// Always shows the same fixed text; the exception and details are only logged.
		String message = "status_exception_error";

		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}

	/**
	 * Called with the signed in account; sets up the Play Games clients.
	 */
	public void onConnected(GoogleSignInAccount googleSignInAccount) {
		Log.d(TAG, "onConnected(): connected to Google APIs");
		// Rebuilds the clients only for a new account or when not connected. Repeated silent
		// sign-ins on resume with the same account skip onSignInSucceeded, so the save is not
		// reloaded.
		if (!isConnected || !googleSignInAccount.equals(mSignedInAccount)) {
			mSignedInAccount = googleSignInAccount;

			// update the clients
			mAchievementsClient = Games.getAchievementsClient(this, googleSignInAccount);
			mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
			mEventsClient = Games.getEventsClient(this, googleSignInAccount);
			mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);
			mSnapshotsClient = Games.getSnapshotsClient(this, googleSignInAccount);
			mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this, googleSignInAccount);
			mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
				@Override
				public void onSuccess(Player player) {
					// The player id arrives asynchronously. onConnectedToRoom needs it to find the
					// local participant.
					mMyPlayerId = player.getPlayerId();
				}
			}).addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

			GamesClient gamesClient = Games.getGamesClient(this, googleSignInAccount);
			gamesClient.setViewForPopups(findViewById(android.R.id.content));
			gamesClient.getActivationHint().addOnFailureListener(
					createFailureListener("There was a problem getting the activation hint!"));
			onSignInSucceeded();
		}
	}

	/**
	 * Drops the Play Games clients and reports the failed sign-in.
	 */
	private void onDisconnected() {
		Log.d(TAG, "onDisconnected()");

		// Drops every Play Games client, so calls that go through them fail until the next
		// onConnected.
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		mEventsClient = null;
		mPlayersClient = null;
		mSnapshotsClient = null;
		mRealTimeMultiplayerClient = null;
		mInvitationsClient = null;

		onSignInFailed();
	}

	/**
	 * Show sign in UI.
	 */
	public void beginUserInitiatedSignIn() {
		startSignInIntent();
	}

	// Snapshot stuff

	/**
	 * Waits until the snapshot is closed, then opens it by metadata or by the default save name.
	 */
	private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(final SnapshotMetadata snapshotMetadata)
	{
		// Metadata with a unique name opens that snapshot; otherwise it opens "basketballSave",
		// creating it if missing.
		final boolean useMetadata = snapshotMetadata != null && snapshotMetadata.getUniqueName() != null;
		if (useMetadata) {
			Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
		} else {
			Log.i(TAG, "Opening snapshot using currentSaveName: basketballSave");
		}

		final String filename = useMetadata ? snapshotMetadata.getUniqueName() : "basketballSave";

		// continueWithTask runs whether or not the wait failed, so a wait failure shows a dialog
		// and the open is still attempted.
		return SnapshotCoordinator.getInstance().waitForClosed(filename)
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						handleException(e, "There was a problem waiting for the file to close!");
					}
				})
				.continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>()
				{
					@Override
					public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task) throws Exception {
						Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = useMetadata
								? SnapshotCoordinator.getInstance().open(mSnapshotsClient, snapshotMetadata)
								: SnapshotCoordinator.getInstance().open(mSnapshotsClient, filename, true);

						return openTask.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								handleException(e, useMetadata ? "error_opening_metadata" : "error_opening_filename");
							}
						});
					}
				});
	}

	void saveSnapshot(SnapshotMetadata snapshotMetadata)
	{
		Log.d(TAG, "saveSnapshot");
		// Returns silently when not signed in. The data written is m_saveString, so callers set it
		// first.
		if (!isSignedIn()||!isConnected)
		{
			// Sign in first, then save.
			return;
		}

		waitForClosedAndOpen(snapshotMetadata).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
		{
			@Override
			public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
				if (!task.isSuccessful()) {
					// waitForClosedAndOpen has reported the failure
					return;
				}
				SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
				// On a conflict this returns null and the resolution path does the write itself,
				// so nothing more happens here.
				Snapshot snapshotToWrite = processOpenDataOrConflict(RC_SAVE_SNAPSHOT, result, 0);

				if (snapshotToWrite != null) {
					// Write out the saved game data.
					Log.d(TAG, "Writing data to snapshot: " + snapshotToWrite.getMetadata().getUniqueName());
					writeSnapshot(snapshotToWrite).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>()
					{
						@Override
						public void onComplete(@NonNull Task<SnapshotMetadata> task) {
							if (task.isSuccessful()) {
								Log.i(TAG, "Snapshot saved!");
							} else {
								handleException(task.getException(), "write_snapshot_error");
							}
						}
					});
				}
			}
		});
	}

	private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot)
	{
		// Writes m_saveString in the default charset and stamps the description with the current
		// time.
		snapshot.getSnapshotContents().writeBytes(m_saveString.getBytes());

		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder().setDescription("Modified data at: " + Calendar.getInstance().getTime());
		SnapshotMetadataChange metadataChange = builder.build();

		// Commit the operation
		return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient, snapshot, metadataChange);

	}

	private void saveGameData(String data) {
		if (!isConnected || !isSignedIn())
		{
			return;
		}


			// Must be set before saveSnapshot, because writeSnapshot reads the field rather than a
			// parameter.
			m_saveString = data;

			saveSnapshot(null);
	}

	// Load Data
	void loadFromSnapshot(SnapshotMetadata snapshotMetadata)
	{
		Log.d(TAG, "loadFromSnapshot");
		// A successful read sends any non-empty text to Unity, then discards the snapshot
		// unchanged. Every finishing path clears isGooSaving.
		if (!isSignedIn()||!isConnected)
		{
			return;
		}

		waitForClosedAndOpen(snapshotMetadata)
				.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
					@Override
					public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {

						Snapshot snapshot = processOpenDataOrConflict(RC_LOAD_SNAPSHOT, result, 0);

						if (snapshot == null) {
							Log.w(TAG, "Conflict is being resolved; its data is loaded when resolved.");
						}
						else
						{
							try {
								m_saveString = new String(snapshot.getSnapshotContents().readFully());

								if (m_saveString.length() == 0)
								{
									mAct.isGooSaving = false;
								} else
								{
									UnityPlayer.UnitySendMessage("hDataManager", "NativeLoadData", m_saveString);

									mAct.isGooSaving = false;
								}
							} catch (IOException e) {
								mAct.isGooSaving = false;
								e.printStackTrace();
							}
							SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, snapshot).addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {
									handleException(e, "There was a problem discarding the snapshot!");
								}
							});
						}
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						mAct.isGooSaving = false;
					}
				});
	}

	// Conflict resolution
	Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {

		// The count is raised before a conflict is passed on, so the first resolution starts at 1.
		retryCount++;

		Snapshot snapshot = null;
		// Without a conflict the open snapshot is returned. On a conflict, resolution starts and
		// null is returned, and the caller must treat null as "handled elsewhere".
		if (!result.isConflict()) {
			snapshot = result.getData();
		} else {
			Log.i(TAG, "Open resulted in a conflict!");
			processSnapshotOpenResult(requestCode, result, retryCount);
		}

		return snapshot;
	}

	Task<Snapshot> processSnapshotOpenResult(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount)
	{
		Task<Snapshot> task;
		// Without a conflict, a load sends the data to Unity, clears isGooSaving and discards the
		// snapshot, and a save writes m_saveString. The returned task just carries the snapshot.
		if (!result.isConflict()) {
			// There was no conflict, so return the result of the source.
			TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
			source.setResult(result.getData());
			if (requestCode == RC_LOAD_SNAPSHOT) {
				try {
					m_saveString = new String(result.getData().getSnapshotContents().readFully());
					Log.i(TAG, "Snapshot loaded.");
					if (m_saveString.length() != 0)
						UnityPlayer.UnitySendMessage("hDataManager", "NativeLoadData", m_saveString);
				} catch (IOException e) {
					Log.e(TAG, "Error while reading snapshot contents: " + e.getMessage());
				}
				mAct.isGooSaving = false;
				SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, result.getData());
			} else if (requestCode == RC_SAVE_SNAPSHOT) {
				writeSnapshot(result.getData()).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>()
				{
					@Override
					public void onComplete(@NonNull Task<SnapshotMetadata> task) {
						if (task.isSuccessful()) {
							Log.i(TAG, "Snapshot saved!");
						} else {
							handleException(task.getException(), "write_snapshot_error");
						}
					}
				});
			}

			task = source.getTask();
		} else {
			// There was a conflict. Try resolving it.
			SnapshotsClient.SnapshotConflict conflict = result.getConflict();

			// Resolve between conflicts by selecting the most recently modified snapshot.
			Snapshot snapshot = conflict.getSnapshot();
			Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

			Snapshot resolvedSnapshot = snapshot;
			// Keeps the later modification time; for example, 1000 against 2000 picks the
			// conflicting snapshot. On equal times the first snapshot is kept.
			if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
				resolvedSnapshot = conflictSnapshot;
			}

			// Resolves through a client built from the last signed-in account rather than
			// mSnapshotsClient.
			task = Games.getSnapshotsClient(this, GoogleSignIn.getLastSignedInAccount(this))
					.resolveConflict(conflict.getConflictId(), resolvedSnapshot)
					.continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>()
					{
						@Override
						public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
							// Recursion starts at 1 and goes up to 3, so at most three conflicts
							// are resolved before the task fails. getResult throws if a resolve
							// failed.
							if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
								// Recursively attempt again
								return processSnapshotOpenResult(requestCode, task.getResult(), retryCount + 1);
							} else {
								throw new Exception("Could not resolve snapshot conflicts");
							}
						}
					});
		}

		return task;
	}

	private OnFailureListener createFailureListener(final String string) {
		// Wraps handleException so every task failure shows the same dialog, with the text used
		// only in the log.
		return new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				handleException(e, string);
			}
		};
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		// mAct is set first because callbacks and static helpers depend on it, and no worker runs
		// until a room exists.
		super.onCreate(icicle);

		mAct = this;

		mAct.mbThreadEnd = true;

		mStartTime = new Date().getTime();

		moreManager = new MoreManager();
		moreManager.init(Basketballking.this, "AOS_PACKAGE", "png", 1);

		mHelper = new IabHelper(this, GAMEID, FREE_GAME);
		mHelper.enableDebugLogging(false);
		// Setup is asynchronous. On success it registers for inventory broadcasts and queries
		// details for all six items, which gives the price list Unity receives.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				if (result.isSuccess())
				{
					mBroadcastReceiver = new IabBroadcastReceiver(Basketballking.this);
					registerReceiver(mBroadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION), RECEIVER_EXPORTED);
					try
					{
						List<String> moreSkus = new ArrayList<String>();

						for (int i = 0; i < ITEM_CODE.length; ++i)
							moreSkus.add(ITEM_CODE[i]);
						mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});

		TelephonyManager mng = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		strCountry = mng.getNetworkCountryIso();
		strLanguage = Locale.getDefault().getLanguage();

		// An empty network country becomes "zz", so the confirm packet always carries two letters.
		if (strCountry.length() == 0)
		{
			strCountry = "zz";
		}

		int LanguageCode;
		// Language codes map to NATIONKIND values. "zh" with locale zh_CN gives 9 and any other
		// "zh" locale gives 3, and an unlisted language such as "nl" gives 0.
		if (strLanguage.equals("ko"))
			LanguageCode = NATIONKIND_KR;
		else if (strLanguage.equals("ja"))
			LanguageCode = NATIONKIND_JP;
		else if (strLanguage.equals("zh"))
		{
			if (Locale.getDefault().toString().equals("zh_CN"))
				LanguageCode = NATIONKIND_ZH_CN;
			else
				LanguageCode = NATIONKIND_ZH_TW;
		} else if (strLanguage.equals("es"))
			LanguageCode = NATIONKIND_ES;
		else if (strLanguage.equals("ru"))
			LanguageCode = NATIONKIND_RU;
		else if (strLanguage.equals("pt"))
			LanguageCode = NATIONKIND_PT;
		else if (strLanguage.equals("de"))
			LanguageCode = NATIONKIND_DE;
		else if (strLanguage.equals("fr"))
			LanguageCode = NATIONKIND_FR;
		else if (strLanguage.equals("it"))
			LanguageCode = NATIONKIND_IT;
		else if (strLanguage.equals("th"))
			LanguageCode = NATIONKIND_TH;
		else if (strLanguage.equals("in"))
			LanguageCode = NATIONKIND_IN;
		else if (strLanguage.equals("vi"))
			LanguageCode = NATIONKIND_VI;
		else if (strLanguage.equals("hi"))
			LanguageCode = NATIONKIND_HI;
		else if (strLanguage.equals("tr"))
			LanguageCode = NATIONKIND_TR;
		else
			LanguageCode = NATIONKIND_ENG;

		String CountryMsg = strCountry + "|" + String.valueOf(LanguageCode);

		UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeNationAndLanguage", CountryMsg);

		// ADMOB
		try {
			// If ad setup throws, it is only logged, and the handler's null checks skip ad
			// requests only when myAdmob itself was never created.
			myAdmob = new Admob(this);
			myAdmob.createBannerAd(AdSize.BANNER, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADX_AD_UNIT_ID, MY_AD_UNIT_ID, 130, 1280);
			myAdmob.createMiddleAd(AdSize.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.CENTER_HORIZONTAL, ADX_MIDAD_UNIT_ID,
					MY_MIDAD_UNIT_ID);
			myAdmob.createFullAd(ADX_INTERAD_UNIT_ID, MY_INTERAD_UNIT_ID);
			myAdmob.createRewardAd(ADX_REWARDAD_UNIT_ID, MY_REWARDAD_UNIT_ID, listenerCallback);
		}catch (Exception e){
			e.printStackTrace();
		}

		m_saveString = "";

		isConnected = false;

		// Sign-in asks for the app-folder Drive scope, which the snapshot save and load need.
		mGoogleSignInClient = GoogleSignIn.getClient(this,
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.requestScopes(Drive.SCOPE_APPFOLDER) // Drive.SCOPE_APPFOLDER -
						// Snapshots
						.build());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the app during matching cancels it in Unity. Leaving during play reports an
		// opponent exit, and both cases leave the room.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (mAct.nowIsMultiPlay && mThreadType != THREAD_GAME_ING)
		{
			mAct.leaveRoom();
			UnityPlayer.UnitySendMessage("StageSelectManager", "MultiCancelBt", "");
		}

		if (mAct.nowIsMultiPlay && mThreadType == THREAD_GAME_ING)
		{
			mAct.leaveRoom();
			UnityPlayer.UnitySendMessage("hNetworkMessage", "NativeOppExit", "abc");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// After an interstitial, the resume only clears isFullAD; otherwise Unity's onResumeCheck
		// is called. A silent sign-in follows every time.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (mAct.isFullAD)
			isFullAD = false;
		else
			UnityPlayer.UnitySendMessage("Button", "onResumeCheck", "a");

		signInSilently();
	}

	@Override
	protected void onDestroy()
	{
		// Releases ads, the broadcast receiver and the billing helper. mHelper is nulled so a
		// later MSG_PURCHASE skips launching a purchase.
		if (myAdmob != null)
			myAdmob.destroy();
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);

		if (mHelper != null)
		{
			try
			{
				mHelper.dispose();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mHelper = null;
		}

		super.onDestroy();
	}

}
