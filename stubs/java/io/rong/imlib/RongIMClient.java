/*
 * All room membership lives in the static rooms map and each client's user id, both changed only
 * under the class lock, while listener calls and callback results run later on the main thread
 * through post. Because one Handler serves them all, the CONNECTING and CONNECTED notices,
 * delivered messages and results arrive in the order they were posted. A client must connect
 * before it can join, and must join before it can send; logout undoes both. init only stores the
 * context and key and creates the shared instance.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Small replacement for the RongCloud IM client (the chat service, not served): an in-process
 * chat hub. A client connects with a token (the token is its user id), joins chat rooms and sends
 * messages that every other member of the room receives through its receive listener. The app
 * uses the shared instance through the static calls; another member in the same process (a test)
 * makes its own client with new RongIMClient() and the connectMember, setReceiveListener and
 * setStatusListener instance calls. Every callback is posted to the main thread.
 */
public class RongIMClient {

    public enum ErrorCode {
        NOT_CONNECTED(1, "not connected"),
        NOT_IN_CHATROOM(2, "not in chat room"),
        PARAMETER_ERROR(3, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /**
         * left is the number of messages still waiting behind this one; always 0 here.
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTING("connecting"),
            CONNECTED("connected"),
            DISCONNECTED("disconnected");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** room id -> clients in it */
    private static final Map<String, Set<RongIMClient>> rooms = new HashMap<>();
    private static RongIMClient instance;
    private static Context appContext;
    private static String appKey;
    private static int nextMessageId = 1;

    private String userId;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;

    public static void init(Context context, String key) {
        appContext = context;
        appKey = key;
        getInstance();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient client = getInstance();
        client.connectMember(token, callback);
        return client;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        getInstance().setReceiveListener(listener);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        getInstance().setStatusListener(listener);
    }

    public void setReceiveListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void setStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * An empty token is refused with onTokenIncorrect; any other token connects as that user.
     */
    public void connectMember(final String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (RongIMClient.class) {
            userId = token;
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        // defMessageCount is ignored, so a new member gets no earlier room messages, unlike
        // RongCloud, which fetches that many recent messages when joining.
        final ErrorCode error;
        synchronized (RongIMClient.class) {
            if (userId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (TextUtils.isEmpty(chatRoomId)) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                error = null;
                Set<RongIMClient> members = rooms.get(chatRoomId);
                if (members == null) {
                    members = new HashSet<>();
                    rooms.put(chatRoomId, members);
                }
                members.add(this);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public void quitChatRoom(final String chatRoomId, final OperationCallback callback) {
        final boolean removed;
        synchronized (RongIMClient.class) {
            removed = leaveRoom(chatRoomId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (removed) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_IN_CHATROOM);
                }
            }
        });
    }

    /**
     * Leaves every room and drops the connection.
     */
    public void logout() {
        synchronized (RongIMClient.class) {
            for (String roomId : new ArrayList<>(rooms.keySet())) {
                leaveRoom(roomId);
            }
            userId = null;
        }
        notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Only chat-room messages are carried. The sender must be in the room; every other member
     * receives the message, the sender does not.
     */
    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, final SendMessageCallback callback) {
        // pushContent and pushData are ignored here, while RongCloud uses them for the push
        // notification an offline receiver gets.
        final int messageId;
        final ErrorCode error;
        final List<RongIMClient> receivers = new ArrayList<>();
        synchronized (RongIMClient.class) {
            messageId = nextMessageId++;
            Set<RongIMClient> members = targetId == null ? null : rooms.get(targetId);
            if (userId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (type != ConversationType.CHATROOM || members == null || !members.contains(this)) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                error = null;
                for (RongIMClient member : members) {
                    if (member != this) {
                        receivers.add(member);
                    }
                }
            }
        }
        if (error == null) {
            final Message message = new Message(type, content);
            for (final RongIMClient member : receivers) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        OnReceiveMessageListener listener = member.receiveListener;
                        if (listener != null) {
                            listener.onReceived(message, 0);
                        }
                    }
                });
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(messageId);
                } else {
                    callback.onError(messageId, error);
                }
            }
        });
    }

    private boolean leaveRoom(String chatRoomId) {
        Set<RongIMClient> members = chatRoomId == null ? null : rooms.get(chatRoomId);
        if (members == null || !members.remove(this)) {
            return false;
        }
        if (members.isEmpty()) {
            rooms.remove(chatRoomId);
        }
        return true;
    }

    private void notifyStatus(final ConnectionStatusListener.ConnectionStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = statusListener;
                if (listener != null) {
                    listener.onChanged(status);
                }
            }
        });
    }

    private static void post(Runnable task) {
        mainHandler.post(task);
    }
}
