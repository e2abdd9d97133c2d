/*
 * Bound service that lets client apps ask, over Messenger IPC, for a section to be fetched, and
 * tells them the outcome. A client registers with message 1, which stores its replyTo messenger
 * and a bundle of app details, and leaves with message 2. Message 3 carries categoryId, language,
 * country, contentType, an optional pageKey and a token. For every registered client, that request
 * re-downloads the feeds file, maps the arguments to a section id, adds the section if the user
 * lacks it, starts a fetch and replies with a message 3 holding responseKey, result and, on
 * failure, errorMessage. A timer sends TIMEOUT if no reply was recorded in time.
 */
package flipboard.remoteservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MessengerService extends Service {
	public static Log log = Log.getLogger("library server");
	/**
	 * Set in onBind; the request observer in the handler removes itself from this watched file.
	 */
	RemoteWatchedFile feedsFile;

	/**
	 * Registering the same messenger twice adds it twice, and one unregister removes only one
	 * copy. clientArgs keeps only the latest bundle for each messenger.
	 */
	ArrayList<Messenger> replyMessengers = new ArrayList<Messenger>(1);
	HashMap<Messenger, Bundle> clientArgs = new HashMap<Messenger, Bundle>();

	/**
	 * Sent by name in the errorMessage field. Section failures are sent under their own names,
	 * EXCEPTION or RELOGIN, instead.
	 */
	private enum ErrorMessage {
		INVALID_ARGUMENTS,
		NO_NETWORK_CONNECTIVITY,
		TIMEOUT
	}

	/**
	 * A static nested class that holds the service explicitly, so every callback below reaches
	 * client state through the service field.
	 */
	static class IncomingHandler extends Handler {
		final MessengerService service;

		IncomingHandler(MessengerService service) {
			this.service = service;
		}


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Walks the clients from last to first. Each client gets its own reply, timer and
				// fetch, all built from the same incoming bundle, so one request is answered to
				// every registered client.
				for (int i = this.service.replyMessengers.size() - 1; i >= 0; i--) {
					// grab reply information from the incoming message
					final Bundle data = msg.getData();

					final String categoryId = data.getString("categoryId");
					// With categoryId "news", country "US" and contentType "AUDIO" this gives
					// "news_US_AUDIO". It goes back unchanged as responseKey and is lower-cased
					// only for the usage event.
					final String sectionKey = categoryId + "_" + data.getString("country") + "_" + 
							data.getString("contentType");
					final Messenger messenger = this.service.replyMessengers.get(i);
					final FLFeedItemContentProvider.ContentType contentType;
					final Locale locale;
					try {
						// An unknown content type name, or a null language or country (the Locale
						// constructor throws NullPointerException), is answered with
						// INVALID_ARGUMENTS. The loop then moves on to the next client.
						contentType = FLFeedItemContentProvider.ContentType.valueOf(data.getString("contentType"));
						locale = new Locale(data.getString("language"), data.getString("country"));
					} catch (RuntimeException e) {
						replyWithSection(false, sectionKey, messenger, ErrorMessage.INVALID_ARGUMENTS.toString());
						continue;
					}

					// timeout handling
					final int timeoutSeconds = FlipboardManager.instance.getConfigSetting().feedFetchLibraryTimeoutInterval;
					// A one-element array, so the anonymous classes below can set the flag. Every
					// reply path after this point sets it before replying, which keeps the timer
					// silent. The long literal keeps, for example, 30 seconds as 30000 ms without
					// int overflow.
					final boolean[] replied = new boolean[1];
					FlipboardManager.instance.postToMainAfter(timeoutSeconds * 1000L, new Runnable() {
						@Override
						public void run() {
							// only reply if no result was sent and the client is still registered
							if (!replied[0] && service.replyMessengers.contains(messenger)) {
								log.warn("Timeout of %d seconds has occured while fetching items for library, replying error",
										timeoutSeconds);
								replyWithSection(false, sectionKey, messenger, ErrorMessage.TIMEOUT.toString());
							}
						}
					});

					// get the list of sections and find the one that corresponds to the request
					final RemoteWatchedFile feedsFile = FlipboardManager.instance.watchRemoteFile("externalLibraryFeeds.json", new RemoteWatchedFile$Observer() {
						@Override
						public final void onLoaded(String path, byte[] data, boolean freshlyDownloaded) {
							fetchSection();
						}
						@Override
						public final void onError(String path) {
							log.warn("feeds file failed: %s", path);
							fetchSection();
						}
						@Override
						public final void onMaintenance(String path) {
							log.warn("feeds file maintenance: %s", path);
							fetchSection();
						}
						private void fetchSection() {
							// Pass information about caller to sectionFetcher
							Bundle reqInfo = service.clientArgs.get(messenger);
							// Stays empty when the client never sent registration arguments, so
							// the fetch and the usage event then carry no app details.
							Bundle customFetchInfo = new Bundle();
							if(reqInfo != null) {
								customFetchInfo.putString("apic", reqInfo.getString("AppPackageName"));
								customFetchInfo.putString("apiv", reqInfo.getString("LibraryVersion"));
								customFetchInfo.putString("apit", data.getString("token"));
							}							

							if (!NetworkManager.instance.isNetworkUsable()) {
								replied[0] = true;
								replyWithSection(false, sectionKey, messenger, ErrorMessage.NO_NETWORK_CONNECTIVITY.toString());
							} else {
								String sectionId = RemoteServiceUtil.findSectionId(categoryId, locale, contentType);
								if (sectionId != null) {
									final String pageKey = data.getString("pageKey");

									if (sectionId != null) {
										// valid section id
										Section section = RemoteServiceUtil.findSectionById(sectionId);
										// The section is looked up only among hidden sections. If
										// none matches, a new one is flagged availableInLibrary
										// and added to the current user.
										if (section == null) {
											Log.mainLog.warn("Adding section to Flipboard: " + sectionKey);
											section = new Section(sectionId, null, null, null, false);
											section.tocSection.availableInLibrary = true;
											FlipboardManager.instance.currentUser.addSection(section, false, null);
										}
										// Registered before the fetch starts below, so the final
										// update message cannot be missed. Messages other than
										// END_UPDATE, EXCEPTION and RELOGIN are ignored, and the
										// observer removes itself on the first of those three.
										section.addObserver(new Observer() {
											@Override
											public final void onUpdate(Object s, Object arg, Object data) {
												final Section section2 = (Section) s;
												final Section$Message msg = (Section$Message) arg;

												if (msg == Section$Message.END_UPDATE || msg == Section$Message.EXCEPTION || msg == Section$Message.RELOGIN) {
													// the section finished updating; this observer has finished its work
													section2.removeObserver(this);

													// The reply is posted to the main thread because
													// replyWithSection checks that it runs there.
													FlipboardManager.instance.runOnMainThread(new Runnable() {
														@Override
														public void run() {
															if (!service.replyMessengers.contains(messenger)) {
																// The client has left, so nothing is sent and the
																// flag stays false. The timer will skip it too,
																// since it checks membership.
																return;
															}
															replied[0] = true;
															if (msg == Section$Message.END_UPDATE) {
																// On success the section state is saved before the
																// positive reply is sent.
																section2.pickTocItem(null);
																section2.markUpdated(true);
																section2.saveChanges();
																replyWithSection(true, sectionKey, messenger, null);
															} else if (msg == Section$Message.EXCEPTION || msg == Section$Message.RELOGIN) {
																replyWithSection(false, sectionKey, messenger, msg.toString());
															}
														}
													});
												}
											}
										});
										UsageEvent event = new UsageEvent("get");
										event.putAttribute("what", "section");
										event.putAttribute("sectionIdentifier", section.getSectionId());
										// True when the client passed a pageKey.
										event.putAttribute("isLoadMore", pageKey != null);
										String externalApp = customFetchInfo.getString("apic");
										if(externalApp != null) {
											event.putAttribute("externalApp", externalApp);
										}
										String libVersion = customFetchInfo.getString("apiv");
										if(externalApp != null) {
											event.putAttribute("libraryVersion", libVersion);
										}
										event.putAttribute("sectionType", sectionKey.toLowerCase(Locale.US));
										event.send();

										// With a pageKey the fetch continues from that page;
										// without one it fetches the newest items.
										if (pageKey != null) {
											// load more
											section.fetchMore2(true, pageKey, customFetchInfo);
										} else {
											// load new
											section.fetchNewWithCallback(true, null, true, customFetchInfo);
										}
									} else {
										Log.mainLog.warn("Invalid section id for: %s", sectionKey);
										replied[0] = true;
										replyWithSection(false, sectionKey, messenger, ErrorMessage.INVALID_ARGUMENTS.toString());
									}
								} else {
									// A null section id here is also answered with
									// NO_NETWORK_CONNECTIVITY.
									replied[0] = true;
									replyWithSection(false, sectionKey, messenger, ErrorMessage.NO_NETWORK_CONNECTIVITY.toString());
								}
							}
							service.feedsFile.removeObserver(this);						
						}
					});
					feedsFile.forceDownload = true;
					feedsFile.refresh(false);
				}
				break;

			case 1:
				// register callback
				NetworkManager.instance.refreshStatus();
				this.service.replyMessengers.add(msg.replyTo);

				// save off the bundle args
				this.service.clientArgs.put(msg.replyTo, msg.getData());
				break;

			case 2:
				// remove client messenger everywhere
				this.service.replyMessengers.remove(msg.replyTo);
				this.service.clientArgs.remove(msg.replyTo);

				// Network use is paused once the last client leaves and no activity of the app is
				// counted as running.
				if (this.service.replyMessengers.isEmpty() && FlipboardManager.instance.activityCount == 0) {
					NetworkManager.instance.pauseNetwork();
				}
				break;
				
			default:
				super.handleMessage(msg);
			}
		}

		/**
		 * Builds a message with what 3 and the service's messenger as replyTo, adding errorMessage
		 * only when result is false. A RemoteException is logged and the reply is dropped without
		 * retry.
		 */
		private void replyWithSection(boolean result, String sectionKey, Messenger messenger, String errorMessage) {
			FlipboardManager.checkUiThread("MessengerService:reply");
			try {
				final Message reply = Message.obtain(null, 3);
				reply.replyTo = this.service.messenger;
				Bundle data = new Bundle();
				data.putString("responseKey", sectionKey);
				data.putBoolean("result", result);
				if (!result) {
					data.putString("errorMessage", errorMessage);
				}
				reply.setData(data);
				messenger.send(reply);
			} catch (RemoteException ex) {
				MessengerService.log.warn("Message not recieved");
				Log.mainLog.warnException(ex);
			}
		}
	}

	/**
	 * Created with the service. onBind hands out its binder, and every reply names it as replyTo.
	 */
	final Messenger messenger = new Messenger(new IncomingHandler(this));

	@Override
	public IBinder onBind(Intent intent) {
		// Gets the watched feeds file with no observer and keeps it in feedsFile before returning
		// the binder.
		feedsFile = FlipboardManager.instance.watchRemoteFile("externalLibraryFeeds.json", null);
		return this.messenger.getBinder();
	}
}
