package com.jalvivia.base_mvp.model;

/**
 * Model of a paged list screen (pull to refresh, load more).
 */
public class BaseRefreshLoadModel extends BaseModel {
}
