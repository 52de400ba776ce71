/*
 * Model holding one message string, which is empty when none is given.
 */
package com.zaldato.madrasa.models.api

class Message(var message: String = "")
