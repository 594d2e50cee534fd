package com.mojang.blaze3d.pipeline;

/** Stand-in for the game's render pipeline: a name for how something is drawn. */
public class RenderPipeline {
}
