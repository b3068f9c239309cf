package com.brivovo.a3mobile.adapter;

/**
 * Adapter of a group's detail list.
 */
public class GroupDetailsListAdapter {
}
