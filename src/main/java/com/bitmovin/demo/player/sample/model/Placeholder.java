/*
 * Empty class with no fields and no behavior.
 */
package com.bitmovin.demo.player.sample.model;

public class Placeholder {}
