package com.fenrorio.gamebooster.module.article;

/**
 * A script error of an article's page, reported with the article's id.
 */
public class WebConsoleException extends Exception {
    public WebConsoleException(String articleId, String message) {
        super("article " + articleId + ": " + message);
    }
}
