/*
 * Data holder of three nullable strings, with value equality and copy.
 */
package com.sysarel.appui.model.bean

data class CollectionInfoBean(val collectionType: String?, val collectionRatio: String?, val ratio: String?)
