/*
 * Wraps the RongIM client for one chat room. connectRongCloud logs in with the token and, on
 * success, joins the room stored through setChatRoomId or an earlier joinChatRoom. Joining
 * installs a connection-status listener, and a successful join installs the incoming-message
 * receiver, so no text is delivered before a join. Every call to the ConnectListener and
 * MessageListener is posted to the main-thread handler. quitChatRoom detaches all listeners,
 * leaves the stored room, clears its id and logs out.
 */
package com.pritatra.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pritatra.live.dialog.Logger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class ChatManager {

	public interface MessageListener {
		void onReceiveMessage(String content);
	}

	public interface ConnectListener {
		void onSuccess();

		void onError();
	}

	/**
	 * Login token handed to RongIMClient.connect; set only in the constructor.
	 */
	private String token;
	
	private ConnectListener connectListener;
	
	private MessageListener messageListener;
	
	/**
	 * Bound to the main looper, so listener calls run on the UI thread whichever thread the IM
	 * callback came on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Room to join once login succeeds; null or empty means connectRongCloud only logs in. It is
	 * also the target of sendMessage and quitChatRoom, and quitChatRoom resets it to null.
	 */
	private String chatRoomId = null;

	public ChatManager(String token) {
		this.token = token;
	}

	/**
	 * Forwards text from chat-room conversations to messageListener on the main thread; other
	 * content and conversation types are dropped.
	 */
	private class MessageReceiver implements io.rong.imlib.RongIMClient.OnReceiveMessageListener {
		@Override
		public boolean onReceived(io.rong.imlib.model.Message message, int left) {
			Logger.d("ChatManager", "left = " + left);
			try {
				MessageContent messageContent = message.getContent();
				ConversationType conversationType = message.getConversationType();
				if (conversationType.ordinal() == ConversationType.CHATROOM.ordinal()) {
					if (messageContent instanceof TextMessage) {
						TextMessage textMessage = (TextMessage) messageContent;
						// Captured as final so the posted Runnable can still read it after
						// onReceived has returned.
						final String text = textMessage.getContent();
						Logger.d("ChatManager", "chat text: " + text);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Checked when the Runnable runs rather than on receipt, so a
								// listener cleared by quitChatRoom in between is not called.
								if(messageListener != null) {
									messageListener.onReceiveMessage(text);
								}
							}
						});
					}
				} else if(conversationType.ordinal() == ConversationType.PUSH_SERVICE.ordinal()){
					
				}
			} catch (Exception e) {
				// Any failure while reading the message is printed and swallowed, and true is
				// still returned.
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * Replaces whatever receiver the client held with a fresh MessageReceiver; only called after a
	 * successful join.
	 */
	private void registerReceiveListener() {
		RongIMClient.getInstance();
		RongIMClient.setOnReceiveMessageListener(new MessageReceiver());
	}
	
	public void connectRongCloud() {
		Logger.d("ChatManager", "start to connect rong cloud");
		// onError and onTokenIncorrect both reach the app as ConnectListener.onError. onSuccess
		// does not notify the listener; it joins the stored room if one is set, so the app hears
		// about success only from the join.
		RongIMClient.connect(token, new ConnectCallback() {
			@Override
			public void onError(ErrorCode arg0) {
				Logger.d("ChatManager", "connect error");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(connectListener != null) {
							connectListener.onError();
						}
					}
				});
			}

			@Override
			public void onSuccess(String arg0) {
				Logger.d("ChatManager", "connect success");
				if (!TextUtils.isEmpty(chatRoomId)) {
					joinChatRoom(chatRoomId);
				}
			}

			@Override
			public void onTokenIncorrect() {
				Logger.d("ChatManager", "onTokenIncorrect()");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(connectListener != null) {
							connectListener.onError();
						}
					}
				});
			}
		});
	}

	public void joinChatRoom(String chatroomId) {
		// Stored before the request, so a later connectRongCloud, sendMessage and quitChatRoom all
		// use this room.
		this.chatRoomId = chatroomId;
		
		Logger.d("ChatManager", "start to join chatroom : " + chatRoomId);
		RongIMClient.getInstance().joinChatRoom(chatRoomId, -1, new OperationCallback() {
			
			@Override
			public void onSuccess() {
				Logger.d("ChatManager", "join chatroom success");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(connectListener != null) {
							connectListener.onSuccess();
						}
						// The receiver is registered only after the join succeeded and after the
						// listener has been told.
						registerReceiveListener();
					}
				});
			}
			
			@Override
			public void onError(ErrorCode errorCode) {
				Logger.d("ChatManager", "join chatroom fail");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(connectListener != null) {
							connectListener.onError();
						}
					}
				});
			}
		});
		
		RongIMClient.getInstance();
		// Set again on every join, replacing the previous listener. CONNECTED maps to onSuccess
		// and any other status maps to onError.
		RongIMClient.setConnectionStatusListener(new ConnectionStatusListener() {
			@Override
			public void onChanged(final ConnectionStatus status) {
				Logger.d("ChatManager", "connection status changed : " + status.getMessage());
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (status.ordinal() == ConnectionStatus.CONNECTED.ordinal()) {
							if(connectListener != null) {
								connectListener.onSuccess();
							}
						} else {
							if(connectListener != null) {
								connectListener.onError();
							}
						}
					}
				});
			}
		});
	}
	
	public void quitChatRoom() {
		// Client listeners and this object's listeners are cleared first, so Runnables already
		// posted find null listeners and do nothing.
		RongIMClient.getInstance();
		RongIMClient.setOnReceiveMessageListener(null);
		RongIMClient.getInstance();
		RongIMClient.setConnectionStatusListener(null);
		setOnMessageReceiveListener(null);
		setOnConnectListener(null);
		
		// The quit request is sent only when a room id is stored, and its result is only logged.
		if(!TextUtils.isEmpty(chatRoomId)) {
			RongIMClient.getInstance().quitChatRoom(chatRoomId, new OperationCallback() {
				@Override
				public void onSuccess() {
					Logger.d("ChatManager", "quit chatroom success.");
				}
				
				@Override
				public void onError(ErrorCode error) {
					Logger.d("ChatManager", "quit chatroom error : " + error.getValue() + "/" + error.getMessage());
				}
			});
		}
		
		// Cleared without waiting for the quit callback, so a later connectRongCloud will not
		// rejoin this room.
		chatRoomId = null;
		
		RongIMClient.getInstance().logout();
	}
	
	public void sendMessage(String message) {
		// Sends plain text to the stored room as a chat-room message. The outcome is only logged
		// and the caller gets no result.
		RongIMClient.getInstance().sendMessage(ConversationType.CHATROOM, chatRoomId, TextMessage.obtain(message), "", "", new SendMessageCallback() {
			
			@Override
			public void onSuccess(Integer messageId) {
				Logger.d("ChatManager", "send message success");
			}
			
			@Override
			public void onError(Integer messageId, ErrorCode error) {
				Logger.d("ChatManager", "send messgae fail:" + error.getMessage());
			}
		});
	}
	
	public void setChatRoomId(String chatRoomId) {
		// Only stores the id. It takes effect on the next successful connectRongCloud, or it is
		// replaced by joinChatRoom.
		this.chatRoomId = chatRoomId;
	}
	
	public void setOnConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}
	
	public void setOnMessageReceiveListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}
	
}
