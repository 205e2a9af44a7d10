package com.galvivo.event;

/**
 * Posted after a feedback was submitted.
 */
public class FeedbackSuccessEvent {
}
