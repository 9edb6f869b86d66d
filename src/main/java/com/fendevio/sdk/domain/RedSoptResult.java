/*
 * Badge counts nested under c, with one bean per category. Any bean missing from the response is
 * null, so callers check each level before reading counts. Missing ints read 0.
 */
package com.fendevio.sdk.domain;

/**
 * 消息红点计数（Gson 解析）
 */
public class RedSoptResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    /**
     * Each getter can return null independently when that category was absent.
     */
    public static class CBean {
        /** 开服 */
        private ServerBean server;
        /** 礼券 */
        private CardBean card;
        /** 交易 */
        private TransactionBean transaction;
        /** 动态 */
        private PostsBean posts;

        public ServerBean getServer() {
            return server;
        }

        public CardBean getCard() {
            return card;
        }

        public TransactionBean getTransaction() {
            return transaction;
        }

        public PostsBean getPosts() {
            return posts;
        }
    }

    /**
     * open and future are separate counts, each 0 when not sent.
     */
    public static class ServerBean {
        /** 开区数 */
        private int open;
        /** 新区数 */
        private int future;

        public int getOpen() {
            return open;
        }

        public int getFuture() {
            return future;
        }
    }

    /**
     * total and log are read as given, with no relation enforced between them.
     */
    public static class CardBean {
        private int total;
        private int log;

        public int getTotal() {
            return total;
        }

        public int getLog() {
            return log;
        }
    }

    /**
     * Holds only a log count.
     */
    public static class TransactionBean {
        private int log;

        public int getLog() {
            return log;
        }
    }

    /**
     * Holds only a log count.
     */
    public static class PostsBean {
        private int log;

        public int getLog() {
            return log;
        }
    }
}
