/*
 * Declares an empty class with no properties or methods.
 */
package com.sysarel.appui.network.entity

class NodeBean
