/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.example.module.trainclass.bean;

public class PxClassification  {
}
