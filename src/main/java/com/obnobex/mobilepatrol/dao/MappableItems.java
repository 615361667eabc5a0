package com.obnobex.mobilepatrol.dao;

/**
 * The mappable item held by MobilePatrolApplication.
 */
public class MappableItems {
}
