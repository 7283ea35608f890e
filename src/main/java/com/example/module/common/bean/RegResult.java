/*
 * Inherits everything from ResponseResult and declares no members of its own.
 */
package com.example.module.common.bean;

public class RegResult extends ResponseResult{
}
